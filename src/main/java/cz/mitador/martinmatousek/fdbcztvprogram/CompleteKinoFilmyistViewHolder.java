/*
 * Looks up every view of a screening row once, in the constructor, and keeps them in public
 * fields, so an adapter can refill a recycled row without searching the layout again.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

/**
 * Caches one screening row of a cinema programme; filminfo is the badge for subtitles, dubbing
 * and 4DX.
 */
class CompleteKinoFilmyistViewHolder {
	public TextView title;
	public TextView orig_title;
	public TextView info;
	public TextView date;
	public TextView time;
	public TextView filminfo;
	/**
	 * The cast needs R.id.hodnoceniView to be a HodnoceniView in the layout; any other view type
	 * there throws ClassCastException.
	 */
	public HodnoceniView hodnoceniView;
	public ImageView image;

	public CompleteKinoFilmyistViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.orig_title = (TextView) base.findViewById(R.id.orig_title);
		this.info = (TextView) base.findViewById(R.id.info);
		this.date = (TextView) base.findViewById(R.id.date);
		this.time = (TextView) base.findViewById(R.id.time);
		this.filminfo = (TextView) base.findViewById(R.id.filminfo);
		this.hodnoceniView = (HodnoceniView) base.findViewById(R.id.hodnoceniView);
		this.image = (ImageView) base.findViewById(R.id.image);
	}
}
