/*
 * Caches one TV tip row's views, found once per inflated row, including two separate images and a
 * HodnoceniView.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

class CompleteTVTipyListViewHolder {
	public TextView title;
	public TextView orig_title;
	public ImageView image;
	public ImageView logo;
	public ImageView notify;
	public TextView info;
	public TextView time;
	public TextView date;
	public HodnoceniView hodnoceniView;

	public CompleteTVTipyListViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.orig_title = (TextView) base.findViewById(R.id.orig_title);
		this.image = (ImageView) base.findViewById(R.id.image);
		// The logo field reads the logotvtip id rather than a plain logo id.
		this.logo = (ImageView) base.findViewById(R.id.logotvtip);
		this.notify = (ImageView) base.findViewById(R.id.notify);
		this.info = (TextView) base.findViewById(R.id.info);
		// The time field reads time1 and the date field reads popis, matching the notify row
		// holder.
		this.time = (TextView) base.findViewById(R.id.time1);
		this.date = (TextView) base.findViewById(R.id.popis);
		this.hodnoceniView = (HodnoceniView) base.findViewById(R.id.hodnoceniView);
	}
}
