/*
 * Caches two text views and two image views of one inflated kino row, found once by resource id so
 * the row can be rebound without searching its view tree again.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CompleteKinoKinaListViewHolder {
	public TextView name;
	public TextView adress;
	public ImageView star;
	public ImageView kino;
	
	public CompleteKinoKinaListViewHolder(View base) {
		this.name = (TextView) base.findViewById(R.id.title);
		this.adress = (TextView) base.findViewById(R.id.adress);
		this.star = (ImageView) base.findViewById(R.id.star);
		this.kino = (ImageView) base.findViewById(R.id.kino);
	}
}
