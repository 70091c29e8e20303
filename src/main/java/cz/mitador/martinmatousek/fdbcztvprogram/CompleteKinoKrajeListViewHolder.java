/*
 * Caches the single title text view of an inflated row, found once by resource id.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.TextView;

class CompleteKinoKrajeListViewHolder {
	public TextView name;
	
    public CompleteKinoKrajeListViewHolder(View base) {
	    this.name = (TextView) base.findViewById(R.id.title);
    }
}
