/*
 * Caches the views of a TV program row laid out without a picture. It has the same fields and ids
 * as CompleteTVProgramListViewHolder, minus image and note, so it fits a layout lacking those
 * views.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

class CompleteTVProgramNoImageListViewHolder {
	public TextView title;
	public TextView time;
	public TextView caption;
	public TextView type;
	public HodnoceniView hodnoceniView;
	public ImageView notify;
	public ImageView sipka;
	public ProgressBar state;
	
	/**
	 * The time field reads the time1 id. Any id missing from the inflated layout leaves its field
	 * null.
	 */
	public CompleteTVProgramNoImageListViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.time = (TextView) base.findViewById(R.id.time1);
		this.caption = (TextView) base.findViewById(R.id.caption);
		this.type = (TextView) base.findViewById(R.id.type);
		this.hodnoceniView = (HodnoceniView) base.findViewById(R.id.hodnoceniView);
		this.notify = (ImageView) base.findViewById(R.id.notify);
		this.sipka = (ImageView) base.findViewById(R.id.sipka);
		this.state = (ProgressBar) base.findViewById(R.id.state);
	}
}
