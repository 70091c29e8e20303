package cz.mitador.martinmatousek.fdbcztvprogram.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.R;

/**
 * One row of the open-source list on the About screen: the library's name and its web address; a
 * tap opens the address in the browser.
 */
public class OpensourceView extends LinearLayout {

    /**
     * There is no XML constructor; rows are built in code.
     */
    public OpensourceView(final Context context, String title, final String url) {
        super(context);
        setOrientation(VERTICAL);
        // 8 dp at the sides and half of that above and below, e.g. 24 px and 12 px at density 3.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);

        TextView name = new TextView(context);
        name.setText(title);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        addView(name);

        TextView link = new TextView(context);
        link.setText(url);
        link.setTextColor(FdbHelper.getColorWrapper(context, R.color.colorAccent));
        addView(link);

        // The closing row of the list has no address.
        if (url.length() > 0) {
            // Only rows with an address react to a tap.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
    }
}
