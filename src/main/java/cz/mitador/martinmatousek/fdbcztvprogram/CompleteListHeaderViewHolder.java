/*
 * Caches a header row's title text view, found once by resource id.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.TextView;

class CompleteListHeaderViewHolder {
	public TextView title;
	
	public CompleteListHeaderViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title); 
	}

}
