/*
 * Finds the twenty-one views of a station row once, in the constructor, and exposes them as public
 * fields. The fields share numbers 1 to 5, so the title, time, line and arrow with the same number
 * belong to the same programme line. Because it extends the empty CompleteListBaseViewHolder, the
 * same variable can hold this holder or the header holder of that adapter.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one station row of the "now on" list: up to five programme lines, each with its own line
 * layout and arrow, plus the station logo.
 */
class CompleteListBeziViewHolder extends CompleteListBaseViewHolder {
	public TextView title1;
	public TextView title2;
	public TextView title3;
	public TextView title4;
	public TextView title5;
	public TextView time1;
	public TextView time2;
	public TextView time3;
	public TextView time4;
	public TextView time5;
	/**
	 * Containers of the whole lines, so a line can be shown, hidden or styled as one unit together
	 * with its title, time and arrow.
	 */
	public LinearLayout line1;
	public LinearLayout line2;
	public LinearLayout line3;
	public LinearLayout line4;
	public LinearLayout line5;
	public ImageView sipka1;
	public ImageView sipka2;
	public ImageView sipka3;
	public ImageView sipka4;
	public ImageView sipka5;
	public ImageView logo;

	/**
	 * An id missing from the inflated layout leaves its field null, since findViewById returns
	 * null and casting null succeeds; callers must not assume that all five lines exist.
	 */
	public CompleteListBeziViewHolder(View base) {
		this.title1 = (TextView) base.findViewById(R.id.title1);
		this.title2 = (TextView) base.findViewById(R.id.title2);
		this.title3 = (TextView) base.findViewById(R.id.title3);
		this.title4 = (TextView) base.findViewById(R.id.title4);
		this.title5 = (TextView) base.findViewById(R.id.title5);
		this.time1 = (TextView) base.findViewById(R.id.time1);
		this.time2 = (TextView) base.findViewById(R.id.time2);
		this.time3 = (TextView) base.findViewById(R.id.time3);
		this.time4 = (TextView) base.findViewById(R.id.time4);
		this.time5 = (TextView) base.findViewById(R.id.time5);
		this.line1 = (LinearLayout) base.findViewById(R.id.line1);
		this.line2 = (LinearLayout) base.findViewById(R.id.line2);
		this.line3 = (LinearLayout) base.findViewById(R.id.line3);
		this.line4 = (LinearLayout) base.findViewById(R.id.line4);
		this.line5 = (LinearLayout) base.findViewById(R.id.line5);
		this.sipka1 = (ImageView) base.findViewById(R.id.sipka1);
		this.sipka2 = (ImageView) base.findViewById(R.id.sipka2);
		this.sipka3 = (ImageView) base.findViewById(R.id.sipka3);
		this.sipka4 = (ImageView) base.findViewById(R.id.sipka4);
		this.sipka5 = (ImageView) base.findViewById(R.id.sipka5);
		this.logo = (ImageView) base.findViewById(R.id.logo);
	}
}
