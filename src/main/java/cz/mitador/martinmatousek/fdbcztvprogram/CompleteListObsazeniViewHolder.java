/*
 * Caches one obsazeni row's views: the name field holds the view with the title id, alongside the
 * nick text and image, each looked up once.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CompleteListObsazeniViewHolder {
	public TextView name;
	public TextView nick;
	public ImageView image;
	
	public CompleteListObsazeniViewHolder(View base) {
		this.name = (TextView) base.findViewById(R.id.title);
		this.nick = (TextView) base.findViewById(R.id.nick);
		this.image = (ImageView) base.findViewById(R.id.image);
	}
}
