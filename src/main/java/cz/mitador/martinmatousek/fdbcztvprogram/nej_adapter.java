/*
 * Fills a ListView-style adapter with FilmItem entries, one nej_item row each, showing title,
 * original title, an info block, a rating view and a poster. setData swaps in a new list and
 * refreshes the list, and getView reuses recycled rows through a holder kept in the view's tag.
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

public class nej_adapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater = null;
    private Activity mContext;
    /**
     * The list starts empty, so getCount returns 0 until setData is called.
     */
    private ArrayList<FilmItem> mList = new ArrayList<FilmItem>();

    public nej_adapter(MainActivity context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<FilmItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same film can get a different id after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int nType = getItemViewType(position);
        CompleteNejListViewHolder holder;
        FilmItem item = mList.get(position);

        // A fresh row is inflated and its holder is stored in the tag. A recycled row reuses the
        // holder, skipping the view lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.nej_item, parent, false);

            holder = new CompleteNejListViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (CompleteNejListViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getTitle());
        holder.orig_title.setText(item.getOrigTitle());
        String info = item.getZanry() + "\r\n" + item.getZeme();
        // The length line is added only when the length is neither empty nor "0"; a length of
        // "120" adds "120 min" on its own line.
        if (!item.getLength().equals("") && !item.getLength().equals("0")) info += "\r\n" + item.getLength() + " min";

        holder.info.setText(info);
        // The rating is passed divided by 10, together with the rating count.
        holder.hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());

        Picasso
                .with(mContext)
                .load(item.getImage())
                .placeholder(R.drawable.movieblank)
                .transform(new RoundedCornersTransformation(5, 5))
                .into(holder.image);


        return convertView;
    }
}
