package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the user row in a ListView; the same uzivatel_item views that
 * uzivatele_adapter.ViewHolderUzivatele holds in the RecyclerView list.
 */
class CompleteListUzivatelViewHolder {
	public TextView title;
	public TextView body;
	public ImageView image;

	/**
	 * The ids must match uzivatel_item, which the RecyclerView holder also reads; a renamed id
	 * affects both lists.
	 */
	public CompleteListUzivatelViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.body = (TextView) base.findViewById(R.id.body);
		this.image = (ImageView) base.findViewById(R.id.image);
	}
}
