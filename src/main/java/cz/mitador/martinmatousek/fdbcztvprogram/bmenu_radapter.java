/*
 * Concrete menu adapter that only supplies row creation: every row is a BMenuViewHolder inflated
 * from R.layout.bmenu_hitem, while binding, counting and click handling come from
 * bmenu_radapter_base.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class bmenu_radapter extends bmenu_radapter_base {

    public bmenu_radapter(MainActivity context, List items) {
        super(context, items);
    }

    public bmenu_radapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BMenuViewHolder(R.layout.bmenu_hitem, parent, mInflater);
    }
}
