/*
 * Holds the views of one list row, each found once by id so binding code can reuse them. The date
 * field is bound to the view with id popis.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

class CompleteDvdListViewHolder {
    public TextView title, orig_title, info, date, distributor;
    public ImageView image;
    public HodnoceniView hodnoceniView;

    /**
     * Views not present in the row layout are left null by findViewById.
     */
    public CompleteDvdListViewHolder(View v) {
        title = (TextView) v.findViewById(R.id.title);
        orig_title = (TextView) v.findViewById(R.id.orig_title);
        image = (ImageView) v.findViewById(R.id.image);
        info = (TextView) v.findViewById(R.id.info);
        hodnoceniView = (HodnoceniView) v.findViewById(R.id.hodnoceniView);
        date = (TextView) v.findViewById(R.id.popis);
        distributor = (TextView) v.findViewById(R.id.distributor);
    }
}
