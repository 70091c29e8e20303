/*
 * Keeps the row's title text view, looked up once by resource id, for reuse on rebinding.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.TextView;

class CompleteKinoMestaListViewHolder {
	public TextView name;
	
	public CompleteKinoMestaListViewHolder(View base) {
		this.name = (TextView) base.findViewById(R.id.title);
	}
}
