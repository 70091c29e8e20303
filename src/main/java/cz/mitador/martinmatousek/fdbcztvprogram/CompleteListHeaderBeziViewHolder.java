/*
 * A header row holder and CompleteListBaseViewHolder subtype that caches the row's title text
 * view, found by resource id.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.TextView;

class CompleteListHeaderBeziViewHolder extends CompleteListBaseViewHolder {
	public TextView title;
	
	public CompleteListHeaderBeziViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title); 
	}

}
