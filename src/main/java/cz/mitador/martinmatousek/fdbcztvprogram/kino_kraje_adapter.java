/*
 * Shows a plain list of names, one row per KinoKrajeItem, using a single layout. setData replaces
 * the list and redraws, and getView reuses recycled rows through the holder stored in each row's
 * tag.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class kino_kraje_adapter extends BaseAdapter {

    // Declare Variables
    private Activity mContext;
    /**
     * Empty until setData, so the list starts with no rows.
     */
    private ArrayList<KinoKrajeItem> mList = new ArrayList<KinoKrajeItem>();
    private LayoutInflater mLayoutInflater = null;

    public kino_kraje_adapter(MainActivity context) {

        this.mContext = context;

        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<KinoKrajeItem> list) {
        // The caller's list is kept by reference, and notifyDataSetChanged makes the view rebuild
        // its rows.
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
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = view;

        final CompleteKinoKrajeListViewHolder viewHolder;

        // Inflates and tags a new row only when no recycled row is passed in.
        if(row == null)
        {
            row = mLayoutInflater.inflate(R.layout.kino_kraje_item, viewGroup, false);

            viewHolder = new CompleteKinoKrajeListViewHolder(row);
            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CompleteKinoKrajeListViewHolder)row.getTag();
        }

        KinoKrajeItem item = mList.get(position);

        viewHolder.name.setText(item.getName());

        return row;
    }
}
