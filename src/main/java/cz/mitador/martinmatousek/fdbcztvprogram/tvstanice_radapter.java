/*
 * Concrete station adapter that adds only the row layout; binding, counting and click handling
 * come from the base class.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class tvstanice_radapter extends tvstanice_radapter_base {

    public tvstanice_radapter(LayoutInflater inflater) {
        super(inflater);
    }

    public tvstanice_radapter(MainActivity context, List items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the tvstanice_hitem layout.
        return new TvStaniceViewHolder(R.layout.tvstanice_hitem, parent, mInflater);
    }
}
