/*
 * Keeps the name, info and photo views of a person row, each found once by id;
 * CompleteHledatOsobnostListViewHolder reuses this title view as its name field.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one person row: name, info lines and photo.
 */
class CompleteListOsobnostViewHolder {
	public TextView title;
	public TextView info;
	public ImageView image;

	public CompleteListOsobnostViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.info = (TextView) base.findViewById(R.id.info);
		this.image = (ImageView) base.findViewById(R.id.image);
	}
}
