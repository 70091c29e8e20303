/*
 * Binds a RecyclerView of TV stations. Each row shows the station logo and, when the
 * "cisla_stanic" preference is on, its fastscan number. Tapping the logo opens the programme
 * fragment for that station, reusing one tagged "tvprogram" if present. A long press with a
 * positive fastscan calls FdbHelper.changeChannel and plays a reveal animation. The activity is
 * kept in a static field that the static nested holder reads, so the MainActivity constructor must
 * have run before any row is bound.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neovisionaries.ws.client.WebSocket;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

import java.util.List;

public abstract class tvstanice_radapter_base extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TVSTANICE_TYPE = 0;

    protected final LayoutInflater mInflater;
    /**
     * Static so that the static holder class can reach it; each construction with an activity
     * overwrites it for every instance.
     */
    private static Activity mContext = null;
    protected List<TvStanice> mItems;

    private AppPreferences mFdbPreferences;

    protected tvstanice_radapter_base(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public tvstanice_radapter_base(MainActivity context, List<TvStanice> items) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
        mFdbPreferences = FdbApplication.mFdbPreferences;
    }

    /**
     * Keeps the given list directly, without copying, and redraws all rows.
     */
    public void setItems(List items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TvStanice item = mItems.get(position);
        TvStaniceViewHolder holder = (TvStaniceViewHolder) viewHolder;
        // The station-number preference is read on every bind, defaulting to false, so a change
        // takes effect on the next redraw.
        holder.init(item, mFdbPreferences.getBoolean("cisla_stanic", false));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
         return TVSTANICE_TYPE;
    }

    static public class TvStaniceViewHolder extends RecyclerView.ViewHolder {

        private WebSocket mWebSocket;


        public TvStaniceViewHolder(int resId, ViewGroup parent, LayoutInflater mInflater) {
            super(mInflater.inflate(resId, parent, false));
        }

        /**
         * Rebinds a recycled row. The station is stored in the logo's tag so that both listeners
         * act on the currently bound item.
         */
        public void init(final TvStanice item, Boolean cislastanic) {

            final TextView tvname = getTvName();
            ImageView img = getLogo();

            Picasso.with(mContext).
                    load(item.getLogo()).
                    into(img);

            img.setTag(item);
            img.setContentDescription(item.name);

            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TvStanice tvStanice = (TvStanice)v.getTag();
                    FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                    // An existing fragment tagged "tvprogram" gets the new station and is shown
                    // via replace. Otherwise a new fragment is created with date "last" and added
                    // without a tag. Both paths go on the back stack.
                    FragmentTvProgram fragment = (FragmentTvProgram) fragmentManager.findFragmentByTag("tvprogram");
                    if (fragment != null) {
                        fragment.setTvStanice(tvStanice);
                        fragmentManager.beginTransaction().replace(R.id.flContent, fragment, "tvprogram").addToBackStack(null).commit();

                    }
                    else {
                        fragment = new FragmentTvProgram();
                        Bundle args = new Bundle();
                        args.putSerializable("tvstanice", tvStanice);
                        args.putString("date", "last");

                        fragment.setArguments(args);

                        fragmentManager.beginTransaction().add(R.id.flContent, fragment).addToBackStack(null).commit();
                    }


                }
            });
            img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int fastscan = ((TvStanice)v.getTag()).fastscan;
                    if (fastscan>0) {
                        FdbHelper.changeChannel(mContext, mWebSocket, fastscan);
                        // The circular reveal needs API 21. Its radius reaches the corners; for
                        // example, a 100x60 view gives cx 50, cy 30 and a hypot of 58.3, truncated
                        // to 58.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            int cx = v.getWidth() / 2;
                            int cy = v.getHeight() / 2;
                            float finalRadius = (int) Math.hypot(cx, cy);
                            Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                            anim.setDuration(400);
                            anim.start();
                        }
                    }
                    Log.d("longclick logo fs:", String.valueOf(fastscan));
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also run.
                    return true;
                }
            });

            if (cislastanic) {
                if (item.fastscan>0) {
                    // Zero-padded to three digits, so 7 becomes "007".
                    tvname.setText(String.format("%03d", item.fastscan));
                    tvname.setVisibility(View.VISIBLE);
                }
                else tvname.setVisibility(View.INVISIBLE);
            }
            else tvname.setVisibility(View.INVISIBLE);
        }

        /**
         * Looked up on each bind rather than cached in the holder.
         */
        private TextView getTvName() {
            return (TextView) itemView.findViewById(R.id.tvname);
        }

        private ImageView getLogo() {
            return (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
