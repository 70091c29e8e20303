/*
 * Caches one notify row's views, found once per inflated row. Trash is an ImageButton, unlike the
 * plain logo image. The time field reads the time1 id, and the date field reads the popis id.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class CompleteNotifyListViewHolder {
	public TextView title;
	public ImageButton trash;
	public ImageView logo;
	public TextView time;
	public TextView date;
	public TextView before;
	
	/**
	 * Any id absent from the layout leaves its field null.
	 */
	public CompleteNotifyListViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.trash = (ImageButton) base.findViewById(R.id.trash);
		this.logo = (ImageView) base.findViewById(R.id.logo);
		this.time = (TextView) base.findViewById(R.id.time1);
		this.date = (TextView) base.findViewById(R.id.popis);
		this.before = (TextView) base.findViewById(R.id.before);
	}
}
