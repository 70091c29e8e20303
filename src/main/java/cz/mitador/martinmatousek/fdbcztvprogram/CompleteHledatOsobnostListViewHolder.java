package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.TextView;

/**
 * The person row of the search results; the same row as CompleteListOsobnostViewHolder, with the
 * name field being that row's R.id.title.
 */
class CompleteHledatOsobnostListViewHolder extends CompleteListOsobnostViewHolder {
	public TextView name;

	public CompleteHledatOsobnostListViewHolder(View base) {
		super(base);
		// name is the same TextView as title, not a second view; text set through either shows in
		// both.
		this.name = this.title;
	}
}
