/*
 * Caches the ExpandableTextView of a content row, found under the expand_text_view id and exposed
 * as title.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;

import cz.mitador.martinmatousek.fdbcztvprogram.views.ExpandableTextView;

class CompleteListObsahViewHolder {
	public ExpandableTextView title;
	
	public CompleteListObsahViewHolder(View base) {
		this.title = (ExpandableTextView) base.findViewById(R.id.expand_text_view);
	}

}
