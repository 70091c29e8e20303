/*
 * Caches the ten views of one TV program row, found once per inflated row so binding skips
 * view-tree searches. Besides text and image views, it holds a HodnoceniView, notify and sipka
 * icons and a ProgressBar kept as state.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

class CompleteTVProgramListViewHolder {
	public TextView title;
	public ImageView image;
	public TextView time;
	public TextView caption;
	public TextView type;
	public HodnoceniView hodnoceniView;
	public ImageView notify;
	public ImageView sipka;
	public TextView note;
	public ProgressBar state;
	
	public CompleteTVProgramListViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.image = (ImageView) base.findViewById(R.id.image);
		// The time field reads the time1 id, the same id that the notify and no-image holders use.
		this.time = (TextView) base.findViewById(R.id.time1);
		this.caption = (TextView) base.findViewById(R.id.caption);
		this.type = (TextView) base.findViewById(R.id.type);
		this.hodnoceniView = (HodnoceniView) base.findViewById(R.id.hodnoceniView);
		this.notify = (ImageView) base.findViewById(R.id.notify);
		this.sipka = (ImageView) base.findViewById(R.id.sipka);
		this.note = (TextView) base.findViewById(R.id.note);
		// The state field is a ProgressBar under the state id, not a text view.
		this.state = (ProgressBar) base.findViewById(R.id.state);
	}
}
