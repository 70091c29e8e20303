/*
 * Caches every view of one list row, looked up once by id in the constructor. The two image views
 * are kept apart: image uses id image and logo uses logotvtip. date is bound to popis and time to
 * time1, so field names differ from view ids here.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

class CompleteHledatTvListViewHolder {
    public TextView title, orig_title, info, time, date, caption, type;
    public ImageView image, logo;
    public HodnoceniView hodnoceniView;

    public CompleteHledatTvListViewHolder(View v) {
        title = (TextView)v.findViewById(R.id.title);
        orig_title = (TextView)v.findViewById(R.id.orig_title);
        image = (ImageView)v.findViewById(R.id.image);
        logo = (ImageView)v.findViewById(R.id.logotvtip);
        info = (TextView)v.findViewById(R.id.info);
        time = (TextView)v.findViewById(R.id.time1);
        date = (TextView)v.findViewById(R.id.popis);
        caption = (TextView)v.findViewById(R.id.caption);
        type = (TextView)v.findViewById(R.id.type);
        hodnoceniView = (HodnoceniView) v.findViewById(R.id.hodnoceniView);
    }
}
