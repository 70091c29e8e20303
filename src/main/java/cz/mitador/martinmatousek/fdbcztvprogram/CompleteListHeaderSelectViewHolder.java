package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one clickable section header: title, section icon and the arrow shown when the section
 * has entries.
 */
class CompleteListHeaderSelectViewHolder {
	public TextView title;
	public ImageView icon;
	public ImageView icon_sipka;

	/**
	 * The row layout must hold title, icon and icon_sipka; a missing id leaves that field null.
	 */
	public CompleteListHeaderSelectViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.icon = (ImageView) base.findViewById(R.id.icon);
		this.icon_sipka = (ImageView) base.findViewById(R.id.icon_sipka);
	}
}
