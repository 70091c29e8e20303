/*
 * Feeds a list view with a mixed search result list, drawing each HledatItem as one of three row
 * layouts chosen by its type: a header row with only a title, a person row with name, multi-line
 * details and a photo, or a film row with titles, a text block, a rating and a poster. setData
 * swaps the backing list and triggers a redraw. getViewTypeCount and getItemViewType make the list
 * hand back only rows of the same kind for reuse, which is what lets getView cast a recycled row's
 * tag to the holder class for that kind. Images load asynchronously through Picasso with a
 * placeholder and rounded corners.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class hledat_adapter extends BaseAdapter {

    // Declare Variables
    private Activity mContext;
    /**
     * Starts empty, so getCount returns 0 until the first setData call.
     */
    private ArrayList<HledatItem> mList = new ArrayList<HledatItem>();
    private LayoutInflater mLayoutInflater = null;

    /**
     * These codes double as the view type ids returned by getItemViewType, so they must stay in
     * the range 0 to getViewTypeCount() - 1.
     */
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_OSOBNOSTI = 1;
    public final static int TYPE_HEADER = 2;


    public hledat_adapter(MainActivity context) {

        this.mContext = context;

        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return; an id outside this
        // range would not fit the list's recycling scheme.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        HledatItem item = mList.get(position);

        // Any item type other than header or osobnosti, for example 5, falls through to
        // TYPE_NORMAL and is drawn as a film row.
        switch (item.getType()){
            case TYPE_HEADER:
                return TYPE_HEADER;
            case TYPE_OSOBNOSTI:
                return TYPE_OSOBNOSTI;
        }

        return TYPE_NORMAL;
    }

    public void setData(ArrayList<HledatItem> list) {
        // The list is kept by reference rather than copied, and notifyDataSetChanged makes the
        // view query getCount and getView again.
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
        // The position serves as the id, so ids are not tied to items and change whenever setData
        // reorders the list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View row = view;

        Log.d("Position "+String.valueOf(mList.size()),String.valueOf(position));

        final CompleteHledatFilmListViewHolder filmViewHolder;
        final CompleteHledatOsobnostListViewHolder osobnostViewHolder;

        // The type is worked out before touching the recycled row, because it decides which layout
        // and holder class the row must have.
        int type = getItemViewType(position);

        HledatItem item = mList.get(position);

        if (type == TYPE_HEADER) { // jde o header

            final CompleteListHeaderBeziViewHolder headerViewHolder;

            // A null row means there is nothing to reuse, so a fresh layout is inflated and its
            // holder is stored in the tag for later binds.
            if(row == null)
            {
                row = mLayoutInflater.inflate(R.layout.header_item, viewGroup, false);

                headerViewHolder = new CompleteListHeaderBeziViewHolder(row);
                row.setTag(headerViewHolder);
            }
            else
            {
                headerViewHolder = (CompleteListHeaderBeziViewHolder)row.getTag();
            }

            headerViewHolder.title.setText(item.getTitle());

        } else {
            if(type == TYPE_OSOBNOSTI) { // jde o osobnost
                if (row == null) {
                    row = mLayoutInflater.inflate(R.layout.hledat_osobnost_item, viewGroup, false);

                    osobnostViewHolder = new CompleteHledatOsobnostListViewHolder(row);
                    row.setTag(osobnostViewHolder);
                } else {
                    osobnostViewHolder = (CompleteHledatOsobnostListViewHolder) row.getTag();
                }

                osobnostViewHolder.name.setText(item.getName() + " " + item.getLastname());

                // Built fresh on every bind, so nothing carries over from a recycled row; null and
                // empty fields are both skipped, e.g. only profession "herec" and age "40" give
                // "herec\r\nvěk: 40\r\n".
                String info = "";

                if (item.getNick() != null) {
                    if (!item.getNick().equals("")) {
                        info += item.getNick() + "\r\n";
                    }
                }
                if (item.getProfession() != null) {
                    if (!item.getProfession().equals("")) {
                        info += item.getProfession() + "\r\n";
                    }
                }
                if (item.getNationality() != null) {
                    if (!item.getNationality().equals("")) {
                        info += "národnost: " + item.getNationality() + "\r\n";
                    }
                }
                if (item.getBirthday() != null) {
                    if (!item.getBirthday().equals("")) {
                        info += "* " + item.getBirthday() + "\r\n";
                    }
                }
                if (item.getAge() != null) {
                    if (!item.getAge().equals("")) {
                        info += "věk: " + item.getAge() + "\r\n";
                    }
                }
                if (item.getDeath() != null) {
                    if (!item.getDeath().equals("")) {
                        info += "+ " + item.getDeath() + "\r\n";
                    }
                }
                osobnostViewHolder.info.setText(info);

                // The placeholder shows while the photo loads; Picasso replaces any pending load
                // on the same recycled ImageView.
                Picasso.with(mContext)
                        .load(item.getImage())
                        .placeholder(R.drawable.herecblank)
                        .transform((new RoundedCornersTransformation(5, 5)))
                        .into(osobnostViewHolder.image);

            }
            else {
                if (row == null) {
                    row = mLayoutInflater.inflate(R.layout.hledat_film_item, viewGroup, false);

                    filmViewHolder = new CompleteHledatFilmListViewHolder(row);
                    row.setTag(filmViewHolder);
                } else {
                    filmViewHolder = (CompleteHledatFilmListViewHolder) row.getTag();
                }

                filmViewHolder.title.setText(item.getTitle());
                filmViewHolder.orig_title.setText(item.getOrigTitle());

                // The genre and country lines are always present; length is appended only when it
                // is non-null, non-empty and not "0", e.g. "120" adds "\r\n120 min".
                String info = item.getZanry() + "\r\n" +
                        item.getZeme();

                if (item.getLength() != null) {
                    if (!item.getLength().equals("") && !( item.getLength().equals("0"))) {
                        info += "\r\n" + item.getLength() + " min";
                    }
                }

                filmViewHolder.info.setText(info);

                // The stored rating is divided by 10 before it reaches the rating widget, together
                // with the number of ratings.
                filmViewHolder.hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());

                Picasso.with(mContext)
                        .load(item.getImage())
                        .placeholder(R.drawable.movieblank)
                        .transform((new RoundedCornersTransformation(5, 5)))
                        .into(filmViewHolder.image);
            }
        }
        // The returned row is either the recycled view or the new one, now bound to this position.
        return row;
    }

}
