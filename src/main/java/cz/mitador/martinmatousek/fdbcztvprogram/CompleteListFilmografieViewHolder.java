/*
 * Caches the views of one filmography row, found once by resource id when the row is inflated, so
 * binding can reuse them. These include a progress bar, plus both a hodnoceni text view and a
 * HodnoceniView.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

class CompleteListFilmografieViewHolder {
	public TextView title;
	public TextView orig_title;
	public TextView info;
	public ImageView image;
	public TextView hodnoceni;
	public ProgressBar progressBar;
	public HodnoceniView hodnoceniView;

	/**
	 * Any id missing from the inflated layout leaves its field null, because findViewById returns
	 * null.
	 */
	public CompleteListFilmografieViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.orig_title = (TextView) base.findViewById(R.id.orig_title);
		this.info = (TextView) base.findViewById(R.id.info);
		this.image = (ImageView) base.findViewById(R.id.image);
		this.hodnoceni = (TextView) base.findViewById(R.id.hodnoceni);
		this.progressBar = (ProgressBar) base.findViewById(R.id.progressBar);
		this.hodnoceniView = (HodnoceniView) base.findViewById(R.id.hodnoceniView);
	}
}
