/*
 * Shows TV listing entries in a RecyclerView, each with titles, rating, date, time span, poster,
 * channel logo and a reminder marker. The list is typed Object, and only MfTv_Item entries are
 * filled in, though every entry gets the same row layout. Tapping the row opens FragmentFilmPage
 * when the film id is positive, and tapping the logo opens FragmentTvProgram for that channel;
 * both add the fragment over flContent with a back-stack entry. The context must be an
 * AppCompatActivity for those clicks to reach a fragment manager.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class mftv_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Object> mItems;

    /**
     * Timer icon built once in the constructor and shared by every row whose item asks for a
     * reminder.
     */
    Drawable dTime;

    public mftv_adapter(Context context, List<Object> items) {
        mContext = context;
        mItems = items;
        dTime = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_timer)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks an MfTv_Item, type 1 any other object.
        return mItems.get(position) instanceof MfTv_Item ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate mftv_item into a ViewHolderMfTv, so onBindViewHolder can cast
        // whichever holder it gets.
        if(viewType==0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mftv_item, parent, false);
            return new ViewHolderMfTv(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mftv_item, parent, false);
            return new ViewHolderMfTv(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object o = mItems.get(position);
        if (o instanceof MfTv_Item) {
            final MfTv_Item item = (MfTv_Item) o;
            ViewHolderMfTv mfholder = (ViewHolderMfTv)holder;

            mfholder.title.setText(item.getTitle());
            mfholder.orig_title.setText(item.getOrig_title());
            // The rating is divided by 10 before it reaches the rating view, with the vote count
            // passed alongside.
            mfholder.hodnoceniView.setHodnoceni(item.getRating()/10 ,item.getRating_count());
            // The {fa-...} markers are Iconify codes that IconTextView draws as calendar and clock
            // glyphs in front of the text.
            mfholder.datum.setText("{fa-calendar} " + item.getDatum());
            mfholder.cas.setText("{fa-clock-o} " + item.getStarttime() + " - " + item.getEndtime());
            // With no image URL the row shows the blank placeholder image.
            if(item.getImage() != null) Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5, 0)).into(mfholder.image);
            else {
                // Cancelling first keeps a load still running for this recycled holder from
                // replacing the blank image afterwards.
                Picasso.with(mContext).cancelRequest(mfholder.image);
                mfholder.image.setImageResource(R.drawable.movieblank);
            }
            // The film id is kept on the row's tag and read back in the listener; an id of 0 or
            // less makes the tap do nothing.
            mfholder.cl.setTag(item.getFilm_id());
            mfholder.cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int film_id = (int)view.getTag();
                    if(film_id > 0){
                        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                        FragmentFilmPage fr = new FragmentFilmPage();
                        Bundle args = new Bundle();
                        args.putInt("id", film_id);
                        fr.setArguments(args);
                        fm.beginTransaction()
                                .add(R.id.flContent, fr, "film")
                                .addToBackStack("film")
                                .commit();
                    }
                }
            });
            Picasso.with(mContext).load(item.getLogo()).into(mfholder.logo);
            // The click looks the item up in mItems by this stored position when it happens, so
            // that entry must still be an MfTv_Item for the cast to work.
            mfholder.logo.setTag(position);
            mfholder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int)view.getTag();
                    final MfTv_Item item = (MfTv_Item)mItems.get(position);

                    FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                    FragmentTvProgram fr = new FragmentTvProgram();
                    // The channel is rebuilt from the item's station id, logo and name and passed
                    // with an empty date string.
                    TvStanice stanice = new TvStanice();
                    stanice.id = item.getSid();
                    stanice.setLogo(item.getLogo());
                    stanice.name = item.getStanice();

                    Bundle args = new Bundle();
                    args.putSerializable("tvstanice", stanice);
                    args.putString("date", "");
                    fr.setArguments(args);

                    fm.beginTransaction()
                            .add(R.id.flContent, fr, null)
                            .addToBackStack(null)
                            .commit();
                }
            });
            // Only a notify value of 1 shows the timer; any other value hides it with INVISIBLE,
            // so its space in the layout stays reserved.
            if(item.getNotify() == 1){
                mfholder.notify.setImageDrawable(dTime);
                mfholder.notify.setVisibility(View.VISIBLE);
            }else{
                mfholder.notify.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Swaps the whole list reference and redraws every row; the raw List type accepts any element
     * type.
     */
    public void setItems(List items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the very list the adapter reads, so changes made through it only show after a notify
     * call.
     */
    public List getItems() {
        return mItems;
    }

    public class ViewHolderMfTv extends RecyclerView.ViewHolder {

        public ConstraintLayout cl;
        public TextView title;
        public TextView orig_title;
        public IconTextView cas;
        public IconTextView datum;
        public ImageView image;
        public ImageView logo;
        public ImageView notify;
        public HodnoceniView hodnoceniView;

        public ViewHolderMfTv(final View itemView) {
            super(itemView);
            cl = (ConstraintLayout) itemView.findViewById(R.id.cl);
            title = (TextView) itemView.findViewById(R.id.title);
            orig_title = (TextView) itemView.findViewById(R.id.orig_title);
            cas = (IconTextView) itemView.findViewById(R.id.cas);
            datum = (IconTextView) itemView.findViewById(R.id.datum);
            image = (ImageView) itemView.findViewById(R.id.image);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            notify = (ImageView) itemView.findViewById(R.id.notify);
            hodnoceniView = (HodnoceniView)itemView.findViewById(R.id.hodnoceniView);
        }
    }
}
