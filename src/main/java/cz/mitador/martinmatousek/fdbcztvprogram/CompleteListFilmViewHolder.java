/*
 * Caches every view of one film row so an adapter can rebind a recycled row without repeated
 * view-tree lookups. The row has two text views for the original title and info, a main image, a
 * HodnoceniView, six further icon views and a rating text.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

class CompleteListFilmViewHolder {
	public TextView orig_title;
	public ImageView image;
	public TextView info;
	public HodnoceniView hodnoceniView;
	public ImageView videt;
	public ImageView videl;
	public ImageView nej;
	public ImageView filmoteka;
	public ImageView comment;
	public ImageView hodnoceni;
	public TextView hodnoceni_text;

	/**
	 * Each lookup is cast to its widget type. A layout without one of these ids leaves that field
	 * null, while a different view type under an id throws ClassCastException here.
	 */
	public CompleteListFilmViewHolder(View base) {
		this.orig_title = (TextView) base.findViewById(R.id.orig_title);
		this.image = (ImageView) base.findViewById(R.id.image);
		this.info = (TextView) base.findViewById(R.id.info);
		this.hodnoceniView = (HodnoceniView) base.findViewById(R.id.hodnoceniView);
		this.videt = (ImageView) base.findViewById(R.id.videt);
		this.videl = (ImageView) base.findViewById(R.id.videl);
		this.nej = (ImageView) base.findViewById(R.id.nej);
		this.filmoteka = (ImageView) base.findViewById(R.id.filmoteka);
		this.comment = (ImageView) base.findViewById(R.id.comment);
		this.hodnoceni = (ImageView) base.findViewById(R.id.hodnoceni);
		this.hodnoceni_text = (TextView) base.findViewById(R.id.hodnoceni_text);
	}

}
