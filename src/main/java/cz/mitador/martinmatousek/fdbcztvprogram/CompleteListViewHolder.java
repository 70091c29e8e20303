/*
 * Resolves all fifteen views of a favourites row once, in the constructor, and holds them in
 * public fields. The unnumbered title and time fields belong to the running programme, and the
 * fields numbered 1 to 4 belong to the following programmes.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches one station row of the favourites list: the running programme with its progress, the
 * next four programmes, the station name and logo.
 */
class CompleteListViewHolder {
	public TextView title;
	public TextView time;
	public TextView timedo;
	public TextView title1;
	public TextView title2;
	public TextView title3;
	public TextView title4;
	public TextView time1;
	public TextView time2;
	public TextView time3;
	public TextView time4;
	public TextView tvname;
	/**
	 * Only the reference is kept here; whatever fills the row sets the bar's range and value.
	 */
	public ProgressBar progressBar;
	public ImageView sipka;
	public ImageView logo;

	/**
	 * A view absent from the layout leaves its field null rather than failing here.
	 */
	public CompleteListViewHolder(View base) {
		this.title = (TextView) base.findViewById(R.id.title);
		this.time = (TextView) base.findViewById(R.id.time);
		this.timedo = (TextView) base.findViewById(R.id.timedo);
		this.title1 = (TextView) base.findViewById(R.id.title1);
		this.title2 = (TextView) base.findViewById(R.id.title2);
		this.title3 = (TextView) base.findViewById(R.id.title3);
		this.title4 = (TextView) base.findViewById(R.id.title4);
		this.time1 = (TextView) base.findViewById(R.id.time1);
		this.time2 = (TextView) base.findViewById(R.id.time2);
		this.time3 = (TextView) base.findViewById(R.id.time3);
		this.time4 = (TextView) base.findViewById(R.id.time4);
		this.tvname = (TextView) base.findViewById(R.id.tvname);
		this.progressBar = (ProgressBar) base.findViewById(R.id.progressBar);
		this.sipka = (ImageView) base.findViewById(R.id.sipka);
		this.logo = (ImageView) base.findViewById(R.id.logo);
	}
}
