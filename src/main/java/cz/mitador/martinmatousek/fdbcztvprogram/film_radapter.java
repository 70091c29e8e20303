/*
 * Shows films as RecyclerView cards of a single view type, and opens a film's detail page when a
 * card is tapped. The adapter's three flags decide whether the TV, date and distributor fields
 * appear; they are copied into each holder when it is created, and init then binds an item on
 * every onBindViewHolder. The context is a static field, so the static holder class can load
 * images, build icons and reach the activity's fragment manager.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class film_radapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by every instance and set by the public constructor; the protected
     * constructor leaves it as whatever an earlier instance stored.
     */
    private static Activity mContext;
    protected final LayoutInflater mInflater;
    protected List<FilmItem> mItems;
    private static final int TYPE_FILM = 0;
    private boolean mUseDistributor = false;
    private boolean mUseDate = false;
    private boolean mUseTv = false;

    /**
     * Leaves mItems null, so setItems must run before the list is drawn or counted.
     */
    protected film_radapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public film_radapter(MainActivity c, List<FilmItem> items) {
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
    }

    /**
     * Flags are read only in onCreateViewHolder, so changing them later affects only holders
     * created afterwards.
     */
    public void setUseDistributor(boolean value){
        mUseDistributor = value;
    }

    public void setUseDate(boolean value){
        mUseDate = value;
    }

    public void setUseTv(boolean value) { mUseTv = value; }

    /**
     * Swaps the list without notifying, so the RecyclerView shows it only after a separate notify
     * call.
     */
    public void setItems(List val){
        mItems = val;
    }

    public List getItems(){
        return mItems;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_FILM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder gets a snapshot of the current flags.
        return new FilmRViewHolder(R.layout.film_ritem, parent, mInflater, mUseDate, mUseDistributor, mUseTv);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilmItem item = mItems.get(position);
        ((FilmRViewHolder) holder).init(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class FilmRViewHolder extends RecyclerView.ViewHolder {
        private boolean mUseDistributor = false;
        private boolean mUseDate = false;
        private boolean mUseTv = false;

        public FilmRViewHolder(int layoutId, ViewGroup parent, LayoutInflater inflater, boolean useDate, boolean useDistributor, boolean useTv) {
            super(inflater.inflate(layoutId, parent, false));
            mUseDate = useDate;
            mUseDistributor = useDistributor;
            mUseTv = useTv;
        }

        public void init(FilmItem item) {
            // Views are looked up again on every bind instead of being cached in the holder.
            TextView title = (TextView)itemView.findViewById(R.id.title);
            TextView orig_title = (TextView)itemView.findViewById(R.id.orig_title);
            ImageView image = (ImageView)itemView.findViewById(R.id.image);
            TextView info = (TextView)itemView.findViewById(R.id.info);
            HodnoceniView hodnoceniView = (HodnoceniView)itemView.findViewById(R.id.hodnoceniView);
            ImageView tv = (ImageView)itemView.findViewById(R.id.tv);
            TextView date = (TextView)itemView.findViewById(R.id.date);
            TextView distributor = (TextView)itemView.findViewById(R.id.distributor);

            title.setText(item.getTitle());
            orig_title.setText(item.getOrigTitle());
            // Runtime is added only when it is neither empty nor "0", e.g. "95" adds "95 min".
            String info2 = item.getZanry() + "\r\n" + item.getZeme();
            if(!item.getLength().equals("") && !item.getLength().equals("0")) {
                info2 += "\r\n" + item.getLength() + " min";
            }
            info.setText(info2);
            hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());

            Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5, 0)).into(image);

            // With the flag on, an item without TV stays INVISIBLE and keeps its space so rows
            // line up; with the flag off, the icon is GONE and takes no space.
            if(mUseTv){
                if(item.getTv() > 0){
                    tv.setImageDrawable(new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_live_tv).colorRes(R.color.colorAccent).sizeDp(24));
                    tv.setVisibility(View.VISIBLE);
                }else{
                    tv.setVisibility(View.INVISIBLE);
                }
            }else{
                tv.setVisibility(View.GONE);
            }

            if(mUseDate){
                // Date and distributor collapse to GONE when their flag is off or the value is
                // null.
                if(item.getDate()!=null) {
                    date.setText(item.getDate());
                    date.setVisibility(View.VISIBLE);
                }else{
                    date.setVisibility(View.GONE);
                }
            }else{
                date.setVisibility(View.GONE);
            }
            if(mUseDistributor){
                if(item.getDistributor()!=null) {
                    distributor.setText(item.getDistributor());
                    distributor.setVisibility(View.VISIBLE);
                }else{
                    distributor.setVisibility(View.GONE);
                }
            }else{
                distributor.setVisibility(View.GONE);
            }
            // Forces full width and content height, since inflating with attachToRoot false may
            // leave params unsuited to the parent.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The film id rides in the view tag and is read back in the click handler.
            itemView.setTag(item.getId());
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    int id = (int)view.getTag();
                    FragmentManager fm = ((AppCompatActivity)mContext).getSupportFragmentManager();
                    FragmentFilmPage fragment = new FragmentFilmPage();
                    Bundle data = new Bundle();
                    data.putInt("id", id);
                    fragment.setArguments(data);
                    // The page is added on top of flContent rather than replacing it, and goes on
                    // the back stack, so Back returns to this list.
                    fm.beginTransaction().add(R.id.flContent, fragment, null).addToBackStack(null).commit();
                }
            });
        }
    }
}
