/*
 * Caches one Magazin list row's views, found once per inflated row: the name field reads the title
 * id, and the note field reads the info id.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CompleteMagazinListViewHolder {
	public TextView name;
	public TextView note;
	public ImageView image;
	
	public CompleteMagazinListViewHolder(View base) {
		this.name = (TextView) base.findViewById(R.id.title);
		this.note = (TextView) base.findViewById(R.id.info);
		this.image = (ImageView) base.findViewById(R.id.image);
	}

}
