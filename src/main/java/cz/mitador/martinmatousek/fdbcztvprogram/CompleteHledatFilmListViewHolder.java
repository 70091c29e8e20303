/*
 * Caches the title, original title, image, info and HodnoceniView of one list row, each looked up
 * once by id in the constructor so binding code can reuse them.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

class CompleteHledatFilmListViewHolder {
    public TextView title, orig_title, info;
    public ImageView image;
    public HodnoceniView hodnoceniView;

    public CompleteHledatFilmListViewHolder(View v) {
        title = (TextView) v.findViewById(R.id.title);
        orig_title = (TextView) v.findViewById(R.id.orig_title);
        image = (ImageView) v.findViewById(R.id.image);
        info = (TextView) v.findViewById(R.id.info);
        hodnoceniView = (HodnoceniView) v.findViewById(R.id.hodnoceniView);
    }
}
