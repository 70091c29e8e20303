/*
 * Caches the views of one row, each looked up once by id in the constructor, so binding code can
 * set them without repeated findViewById calls.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.ExpandableTextView;

class CompleteFilmCommentListViewHolder {
    public TextView login, datum, title, hodnoceni;
    public ExpandableTextView expand_text_view;

    public CompleteFilmCommentListViewHolder(View v) {
        login = (TextView) v.findViewById(R.id.login);
        datum = (TextView) v.findViewById(R.id.datum);
        title = (TextView) v.findViewById(R.id.title);
        hodnoceni = (TextView) v.findViewById(R.id.hodnoceni);
        expand_text_view = (ExpandableTextView) v.findViewById(R.id.expand_text_view);
    }
}
