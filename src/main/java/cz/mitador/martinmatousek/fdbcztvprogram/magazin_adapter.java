/*
 * Feeds a ListView of magazine entries in three row layouts: section headers, top articles and
 * ordinary articles, chosen by each MagazinItem's state. getView inflates a layout only when no
 * recycled view is offered, keeps its child views in a holder stored as the view's tag, and fills
 * name, note and a Picasso-loaded image, or only the topic for headers. setData swaps in a new
 * list and redraws.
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

public class magazin_adapter extends BaseAdapter {

    /**
     * These constants are the values getItemViewType returns; getViewTypeCount has to stay equal
     * to how many of them there are.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_TOP = 2;

    private ArrayList<MagazinItem> mList = new ArrayList<>();
    private Activity mContext;
    private LayoutInflater mLayoutInflater = null;

    @Override
    public int getItemViewType(int position) {
        MagazinItem o = mList.get(position);
        // State 1000 marks a header and 1 a top entry; any other state, such as 0 or 2, falls
        // through to a normal row.
        if (o.getState() == 1000) {
            return TYPE_HEADER;
        } else if (o.getState() == 1) {
            return TYPE_TOP;
        } else {
            return TYPE_NORMAL;
        }
    }


    public magazin_adapter(MainActivity context){
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<MagazinItem> data){
        // The adapter keeps the given list object itself, so later changes to that list appear at
        // the next redraw.
        mList = data;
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
        // Ids are plain positions, so the same item gets a different id once the list changes
        // order or contents.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        MagazinItem magazinItem = mList.get(position);
        if (type == TYPE_HEADER) {
            CompleteListHeaderBeziViewHolder holder = null;
            // The list hands back convertViews per view type, so a recycled view here came from a
            // header row and its tag is this holder class.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.header_item, parent, false);
                holder = new CompleteListHeaderBeziViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CompleteListHeaderBeziViewHolder) convertView.getTag();
            }
            holder.title.setText(magazinItem.getTema());
        } else if (type == TYPE_TOP) {
            CompleteMagazinTopListViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.magazin_top_item, parent, false);
                holder = new CompleteMagazinTopListViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CompleteMagazinTopListViewHolder) convertView.getTag();
            }


            holder.name.setText(magazinItem.getName());
            holder.note.setText(magazinItem.getNote());
            // The magazino placeholder stays visible until Picasso finishes loading the image URL.
            Picasso.with(mContext).load(magazinItem.getImage()).placeholder(R.drawable.magazino).into(holder.image);

        } else {
            CompleteMagazinListViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.magazin_item, parent, false);
                holder = new CompleteMagazinListViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CompleteMagazinListViewHolder) convertView.getTag();
            }
            holder.name.setText(magazinItem.getName());
            holder.note.setText(magazinItem.getNote());
            Picasso.with(mContext).load(magazinItem.getImage()).placeholder(R.drawable.magazino).into(holder.image);

            convertView.setTag(holder);

        }


        return convertView;
    }

}
