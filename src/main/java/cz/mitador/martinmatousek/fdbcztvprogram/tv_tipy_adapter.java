/*
 * Feeds an Android list of recommended programmes. Items with state 1000 become section header
 * rows, and all others become full rows with poster, channel logo, details and rating. Tapping a
 * channel logo opens that channel's programme fragment on top of the current content.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class tv_tipy_adapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater = null;
    private Activity mContext;

    /**
     * Owned by the adapter: setData copies the given items into it, so the caller's list can
     * change afterwards without affecting the rows.
     */
    private ArrayList<TVTipyItem> mList;
    Drawable dTime;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public tv_tipy_adapter(MainActivity context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = new ArrayList<>();
        // Timer icon shared by every row whose notify value is 1.
        dTime = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_timer).colorRes(R.color.colorAccent).sizeDp(24);
    }

    @Override
    public int getItemViewType(int position) {
        // state 1000 marks a header row
        if ((mList.get(position).getState()==1000)) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    public void setData(ArrayList<TVTipyItem> list) {
        mList.clear();
        mList.addAll(list);
        // Invalidated rather than changed, which tells the list that the previous data set is no
        // longer valid.
        notifyDataSetInvalidated();
        Log.d("count", String.valueOf(mList.size()));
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
     * One recycled pool per row kind, so header and item views are never reused for each other.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int l = getItemViewType(position);
        CompleteTVTipyListViewHolder holder;
        CompleteListHeaderBeziViewHolder headerBeziViewHolder;

        final TVTipyItem item = mList.get(position);

        View vi = convertView;
        if (l==TYPE_HEADER) {
            if (convertView == null) {
                vi = mLayoutInflater.inflate(R.layout.header_item, parent, false);

                headerBeziViewHolder = new CompleteListHeaderBeziViewHolder(vi);
                vi.setTag(headerBeziViewHolder);
            } else
                headerBeziViewHolder = (CompleteListHeaderBeziViewHolder) convertView.getTag();

            headerBeziViewHolder.title.setText(item.getTitle());

        }
        else {
            if (convertView == null) {
                vi = mLayoutInflater.inflate(R.layout.tv_tipy_item, parent, false);

                holder = new CompleteTVTipyListViewHolder(vi);
                vi.setTag(holder);
            } else
                holder = (CompleteTVTipyListViewHolder) convertView.getTag();

            holder.title.setText(item.getTitle());
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.orig_title.setText(item.getOrigTitle());

            // Genres and country always take two lines. A length line is added only when the
            // length is neither empty nor "0"; for example, "95" adds "95 min".
            String info = item.getZanry() + "\r\n" + item.getZeme();
            if (!item.getLength().equals("") && !item.getLength().equals("0"))
                info += "\r\n" + item.getLength() + " min";
            holder.info.setText(info);
            holder.time.setText(item.getTime());
            holder.date.setText(item.getDate());

            // Only notify value 1 shows the icon; otherwise the icon is INVISIBLE and keeps its
            // space in the layout.
            if (item.notify == 1) {
                holder.notify.setImageDrawable(dTime);
                holder.notify.setVisibility(View.VISIBLE);
            } else holder.notify.setVisibility(View.INVISIBLE);

            // The rating is divided by 10 with integer division, so 87 becomes 8.
            holder.hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());

            Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5, 0)).into(holder.image);

            Picasso.with(mContext).load(item.getLogo()).into(holder.logo);

            // The position is stored on the logo view because the view is recycled. The listener
            // reads the tag at click time, so it targets the row currently bound, not the one
            // bound when the listener was created.
            holder.logo.setTag(position);
            holder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    TVTipyItem item = mList.get(position);
                    // Requires the activity passed to the constructor to be an AppCompatActivity;
                    // otherwise the cast throws.
                    FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                    FragmentTvProgram fragment = new FragmentTvProgram();
                    // A station object is built from the item's id, logo and name and passed as a
                    // serializable argument, together with an empty date argument.
                    TvStanice tvstanice = new TvStanice();
                    tvstanice.id = item.getId();
                    tvstanice.setLogo(item.logo);
                    tvstanice.name = item.getName();

                    Bundle args = new Bundle();
                    args.putSerializable("tvstanice", tvstanice);
                    args.putString("date", "");

                    fragment.setArguments(args);

                    // The fragment is added over flContent and put on the back stack, so pressing
                    // back returns to this list.
                    fragmentManager.beginTransaction().add(R.id.flContent, fragment).addToBackStack(null).commit();
                }
            });

        }



        return vi;
    }


}
