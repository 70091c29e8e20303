/*
 * Caches one top Magazin row's views, found once per inflated row: name reads the title id, note
 * reads the info id, and image the image id.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CompleteMagazinTopListViewHolder {
	public TextView name;
	public TextView note;
	public ImageView image;
	
	public CompleteMagazinTopListViewHolder(View base) {
		this.name = (TextView) base.findViewById(R.id.title);
		this.note = (TextView) base.findViewById(R.id.info);
		this.image = (ImageView) base.findViewById(R.id.image);
	}

}
