/*
 * Caches one row's views, found once by id. logo is bound to the view with id image, date to popis
 * and time to time1.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CompleteFilmTvListViewHolder {
    public TextView name;
    public TextView date;
    public TextView time;
    public ImageView logo, notify;

    public CompleteFilmTvListViewHolder(View v) {
        logo = (ImageView) v.findViewById(R.id.image);
        name = (TextView)v.findViewById(R.id.title);
        date = (TextView) v.findViewById(R.id.popis);
        time =  (TextView) v.findViewById(R.id.time1);
        notify = (ImageView) v.findViewById(R.id.notify);
    }
}
