/*
 * Lists films playing in cinemas, one row per KinoFilmyItem, with titles, a text block, date and
 * time, rating, poster and a single badge. setData replaces the backing list and redraws, and
 * getView reuses recycled rows through the holder kept in each row's tag. Every field is rebound
 * on each call, so no value from a recycled row is left showing.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class kino_filmy_adapter extends BaseAdapter {

    // Declare Variables
    private Activity mContext;
    /**
     * Empty until setData, so getCount is 0 at first.
     */
    private ArrayList<KinoFilmyItem> mList = new ArrayList<KinoFilmyItem>();
    private LayoutInflater mLayoutInflater = null;

    public kino_filmy_adapter(MainActivity context) {

        this.mContext = context;

        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<KinoFilmyItem> list) {
        this.mList = list;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = view;

        final CompleteKinoFilmyistViewHolder viewHolder;

        if(row == null)
        {
            row = mLayoutInflater.inflate(R.layout.kino_filmy_item, viewGroup, false);

            viewHolder = new CompleteKinoFilmyistViewHolder(row);
            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CompleteKinoFilmyistViewHolder)row.getTag();
        }

        KinoFilmyItem item = mList.get(position);

        viewHolder.title.setText(item.getTitle());
        viewHolder.orig_title.setText(item.getOrigTitle());

        // Genre and country are always shown; length is added only when it is non-null, non-empty
        // and not "0", e.g. "110" adds "\r\n110 min".
        String info = item.getZanry() + "\r\n" +
                item.getZeme();

        if(item.getLength() != null) {
            if (!item.getLength().equals("") && !(item.getLength().equals("0")))
                info += "\r\n" + item.getLength() + " min";
        }

        viewHolder.info.setText(info);

        viewHolder.date.setText(item.getDate());
        viewHolder.time.setText(item.getTime());

        // The rating is divided by 10 before it is passed on, together with the number of ratings.
        viewHolder.hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());

        // Only one badge is shown and the first match wins in the order dabing, titulky, 4DX, e.g.
        // an item with both dabing and 4DX shows only the dabing badge; with none, the badge is
        // hidden but keeps its space.
        if(item.isDabing()){
            viewHolder.filminfo.setVisibility(View.VISIBLE);
            viewHolder.filminfo.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
            viewHolder.filminfo.setText(mContext.getResources().getString(R.string.dabing));
        }
        else if(item.isTitulky()){
            viewHolder.filminfo.setVisibility(View.VISIBLE);
            viewHolder.filminfo.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.filminfo.setText(mContext.getResources().getString(R.string.titulky));
        }
        else if(item.isT4dx()){
            viewHolder.filminfo.setVisibility(View.VISIBLE);
            viewHolder.filminfo.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            viewHolder.filminfo.setText("4DX");
        }
        else
        {
            viewHolder.filminfo.setVisibility(View.INVISIBLE);
        }

        // Picasso loads the poster over a placeholder and replaces any pending load on the reused
        // ImageView.
        Picasso.with(mContext)
                .load(item.getImage())
                .placeholder(R.drawable.movieblank)
                .transform((new RoundedCornersTransformation(5, 5)))
                .into(viewHolder.image);

        return row;
    }
}
