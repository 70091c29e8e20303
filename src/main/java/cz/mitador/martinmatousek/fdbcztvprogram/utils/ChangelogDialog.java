/*
 * Builds a changelog dialog from the changelog_zmeny string array, either for all versions or only
 * for the installed versionName. newInstance puts the choice in the arguments bundle, so it
 * survives recreation. Items are split at the first bar into version and change. A heading is
 * written whenever the version differs from the previous item, so grouping relies on items of one
 * version being adjacent.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cz.mitador.martinmatousek.fdbcztvprogram.R;

/**
 * "Co je nového": the changes of each version, from the string-array changelog_zmeny. Its items
 * are "version|change", newest version first.
 */
public class ChangelogDialog extends DialogFragment {

    /**
     * @param vse true lists every version, false only the installed one
     */
    public static ChangelogDialog newInstance(boolean vse) {
        ChangelogDialog dialog = new ChangelogDialog();
        Bundle args = new Bundle();
        args.putBoolean("vse", vse);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments mean the full list.
        boolean vse = getArguments() == null || getArguments().getBoolean("vse", true);
        // If the package lookup fails, verze stays empty, so the filtered view matches no item.
        String verze = "";
        try {
            verze = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuilder text = new StringBuilder();
        String posledni = null;
        for (String polozka : getResources().getStringArray(R.array.changelog_zmeny)) {
            String[] casti = polozka.split("\\|", 2);
            if (!vse && !casti[0].equals(verze)) {
                continue;
            }
            // A heading line before the first change of each version.
            if (!casti[0].equals(posledni)) {
                // Example: items "2.1|A", "2.1|B", "2.0|C" give a heading for 2.1 and two bullets,
                // then a blank line, a heading for 2.0 and one bullet.
                if (posledni != null) {
                    text.append("\n");
                }
                text.append(getResources().getString(R.string.verze)).append(" ").append(casti[0]).append("\n");
                posledni = casti[0];
            }
            text.append("• ").append(casti[1]).append("\n");
        }

        // trim drops the final newline; an empty text leaves an empty message.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.changelog_titulek)
                .setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
