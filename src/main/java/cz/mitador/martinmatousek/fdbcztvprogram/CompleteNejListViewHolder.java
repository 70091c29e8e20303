/*
 * Caches the title, original title, image, info and HodnoceniView of one nej list row, so binding
 * skips repeated lookups.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

class CompleteNejListViewHolder {
	public TextView title;
	public TextView orig_title;
	public ImageView image;
	public TextView info;
	public HodnoceniView hodnoceniView;
	
	/**
	 * Each field is null if the inflated layout has no view with that id.
	 */
	public CompleteNejListViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.orig_title = (TextView) base.findViewById(R.id.orig_title);
		this.image = (ImageView) base.findViewById(R.id.image);
		this.info = (TextView) base.findViewById(R.id.info);
		this.hodnoceniView = (HodnoceniView) base.findViewById(R.id.hodnoceniView);
	}

}
