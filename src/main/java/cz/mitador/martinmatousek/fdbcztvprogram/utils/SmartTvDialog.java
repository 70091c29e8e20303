/*
 * Builds an information dialog about the Smart TV settings, with an OK button and optionally a
 * neutral button that leads to the settings screen. The flag travels in the arguments, so it is
 * kept when the fragment is recreated.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cz.mitador.martinmatousek.fdbcztvprogram.FragmentSettings;
import cz.mitador.martinmatousek.fdbcztvprogram.MainActivity;
import cz.mitador.martinmatousek.fdbcztvprogram.R;

/**
 * Shown instead of switching the TV while no TV address is set: explains the Smart TV settings
 * (type "smarttv" and address "tvip").
 */
public class SmartTvDialog extends DialogFragment {

    /**
     * @param nastaveni true adds a button that opens the settings
     */
    public static SmartTvDialog newInstance(boolean nastaveni) {
        SmartTvDialog dialog = new SmartTvDialog();
        Bundle args = new Bundle();
        args.putBoolean("nastaveni", nastaveni);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // OK has no listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.smarttv_titulek)
                .setMessage(R.string.smarttv_text)
                .setPositiveButton(android.R.string.ok, null);
        // The button is added only when requested and the host is MainActivity, because its click
        // casts getActivity() to MainActivity to call menuFragment with FragmentSettings.
        if (getArguments() != null && getArguments().getBoolean("nastaveni") && getActivity() instanceof MainActivity) {
            builder.setNeutralButton(R.string.nastaveni, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((MainActivity) getActivity()).menuFragment(FragmentSettings.class, "nastaveni", null);
                }
            });
        }
        return builder.create();
    }
}
