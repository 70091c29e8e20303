/*
 * Lists a film's TV broadcasts, one recycled row per item, with channel logo, name, airing time
 * and a date label. Today's and tomorrow's dates, computed once in the constructor as dd.MM.yyyy,
 * are swapped for localized words.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class film_tv_adapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<FilmTvItem> mList = new ArrayList<FilmTvItem>();
    private Activity mContext;
    private String mDnes;
    private String mZitra;

    public film_tv_adapter(MainActivity c) {
        mContext = c;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Calendar c2 = Calendar.getInstance();
        mDnes = sdf.format(c2.getTime());
        // Adding one day rolls over month and year, so tomorrow is right at month end.
        c2.add(Calendar.DATE, 1);
        mZitra = sdf.format(c2.getTime());
    }

    public void setData(ArrayList<FilmTvItem> list) {
        // Keeps the caller's list itself and triggers a redraw.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CompleteFilmTvListViewHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.film_tv_item, viewGroup, false);
            holder = new CompleteFilmTvListViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (CompleteFilmTvListViewHolder)view.getTag();
        }

        FilmTvItem item = mList.get(i);
        String date = item.getDate();
        // Only an exact string match against today or tomorrow is replaced; a date in any other
        // format is shown unchanged.
        if(date.equals(mDnes)){
            date = mContext.getResources().getString(R.string.dnes);
        }else if(date.equals(mZitra)){
            date = mContext.getResources().getString(R.string.zitra);
        }

        holder.name.setText(item.getName());
        holder.date.setText(date);
        holder.time.setText(item.getTime());
        // The logo is used as a full image source here, with no placeholder while it loads.
        Picasso.with(mContext).load(item.getLogo()).into(holder.logo);
        return view;
    }
}
