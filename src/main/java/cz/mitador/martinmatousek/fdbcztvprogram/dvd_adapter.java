/*
 * Feeds a list of DvdItem entries that mixes header rows and item rows from a single list. An
 * entry whose state equals 1000 is drawn as a header showing only its title; every other entry
 * gets a full row with titles, an info block, a date, a distributor, a rating view and an image
 * loaded by Picasso. getViewTypeCount and getItemViewType together make the list recycle headers
 * and items separately, so each branch of getView can cast the recycled view's tag to its own
 * holder type. setData replaces the whole list and refreshes it.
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

public class dvd_adapter extends BaseAdapter {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private LayoutInflater mLayoutInflater = null;
    /**
     * Starts empty, so the adapter reports zero rows until setData supplies a list.
     */
    private ArrayList<DvdItem> mList = new ArrayList<>();
    private Activity mContext;

    public dvd_adapter(MainActivity context) {

        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getItemViewType(int position) {
        if (mList.get(position).getState() == 1000) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Keeps the caller's list reference and redraws all rows.
     */
    public void setData(ArrayList<DvdItem> data) {
        mList = data;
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
        return position;
    }

    /**
     * Must stay equal to the number of values getItemViewType can return, TYPE_HEADER and
     * TYPE_NORMAL.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type decides which layout and holder class are used, and the recycled convertView
        // always has that same type.
        int itemViewType = getItemViewType(position);

        DvdItem item = mList.get(position);

        if (itemViewType == TYPE_HEADER) {

            CompleteListHeaderBeziViewHolder holder;

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.header_item, parent, false);
                holder = new CompleteListHeaderBeziViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CompleteListHeaderBeziViewHolder) convertView.getTag();
            }

            holder.title.setText(item.getTitle());
        }
        else {
            CompleteDvdListViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.dvd_item, parent, false);
                holder = new CompleteDvdListViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CompleteDvdListViewHolder) convertView.getTag();
            }

            holder.title.setText(item.getTitle());
            holder.orig_title.setText(item.getOrigTitle());

            // The info block lines are joined with CRLF. For example, a length of "120" adds a
            // third line "120 min", while a null, empty or "0" length leaves two lines.
            String s_info = item.getZanry() + "\r\n" + item.getZeme();
            if (item.getLength() !=  null && !item.getLength().equals("") && !item.getLength().equals("0")) {
                s_info = s_info + "\r\n" + item.getLength() + " min";
            }
            holder.info.setText(s_info);

            holder.date.setText(item.getDate());
            // With no distributor the text is cleared, so a recycled row does not show the
            // previous item's distributor.
            if (item.getDistributor() != null && !item.getDistributor().equals("")) {
                holder.distributor.setText("Distributor: " + item.getDistributor());
            } else {
                holder.distributor.setText("");
            }

            // The rating is divided by 10 before it is passed to the rating view together with the
            // rating count.
            holder.hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());

            // The movieblank drawable shows while the image loads, and the loaded image gets
            // corner radius 5 with margin 5.
            Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5,5)).into(holder.image);
        }

        return convertView;
    }
}
