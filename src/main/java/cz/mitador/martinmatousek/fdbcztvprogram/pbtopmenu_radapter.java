/*
 * Concrete top-menu adapter whose only addition is creating each row from the pbtopmenu_hitem
 * layout. Binding, counting and click handling come from pbtopmenu_radapter_base.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class pbtopmenu_radapter extends pbtopmenu_radapter_base {

    public pbtopmenu_radapter(LayoutInflater inflater) {
        super(inflater);
    }

    public pbtopmenu_radapter(MainActivity a, List<PbTopMenu> items) {
        super(a, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BMenuViewHolder(R.layout.pbtopmenu_hitem, parent, mInflater);
    }

}
