/*
 * Shows a list of names with a count in parentheses, one row per KinoMestaItem, using a single
 * layout. setData swaps the list and redraws, and getView reuses recycled rows through the holder
 * kept in the row tag.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class kino_mesta_adapter extends BaseAdapter {

    // Declare Variables
    private Activity mContext;
    /**
     * Empty until setData, so getCount is 0 at first.
     */
    private ArrayList<KinoMestaItem> mList = new ArrayList<KinoMestaItem>();
    private LayoutInflater mLayoutInflater = null;

    public kino_mesta_adapter(MainActivity context) {

        this.mContext = context;

        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<KinoMestaItem> list) {
        // The list is kept by reference and the view is asked to redraw.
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

        final CompleteKinoMestaListViewHolder viewHolder;

        // A new row is inflated and tagged with its holder only when nothing is recycled.
        if(row == null)
        {
            row = mLayoutInflater.inflate(R.layout.kino_mesta_item, viewGroup, false);

            viewHolder = new CompleteKinoMestaListViewHolder(row);
            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CompleteKinoMestaListViewHolder)row.getTag();
        }

        KinoMestaItem item = mList.get(position);

        // The count is appended to the name, e.g. name "X" with count 5 shows "X (5)".
        viewHolder.name.setText(item.getName() + " ("+ item.getCount() + ")");

        return row;
    }
}
