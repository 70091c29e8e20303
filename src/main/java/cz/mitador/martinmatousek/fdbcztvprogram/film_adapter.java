/*
 * Lists a film's detail page as rows of several kinds: section headers, a main detail row, an
 * expandable plot text, cast members and TV broadcasts, where each item's getType() picks the
 * layout. The page data comes in through setData, and getView then binds each row through the view
 * holder stored in its view's tag. The seven icon drawables and the today and tomorrow date
 * strings are built once in the constructor and shared by every row. Any type value other than 0,
 * 1, 2, 4 or 5 is drawn as a cast row.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class film_adapter extends BaseAdapter {
    /**
     * Stays null until the constructor fetches the inflater service from the activity.
     */
    private LayoutInflater mLayoutInflater = null;
    /**
     * Starts empty, so getCount is 0 until setData supplies the real list.
     */
    private ArrayList<FilmItem> mList = new ArrayList<FilmItem>();
    private Activity mContext;
    /**
     * Shared across all plot rows and keyed by row position, so a row's expanded or collapsed
     * state lives here rather than in a recycled view.
     */
    private SparseBooleanArray mCollapsedStatus;
    /**
     * Today's and tomorrow's dates as dd.MM.yyyy strings, computed once in the constructor, so
     * broadcast dates are compared against the day the adapter was built.
     */
    private String mDnes;
    private String mZitra;
    /**
     * Icons are created once and reused for every detail row instead of being rebuilt on each
     * bind.
     */
    private Drawable dVidet, dVidel, dFilmoteka, dComment, dHodnoceni, dNej, dTime;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_OBSAH = 2;
    public static final int TYPE_OBSAZENI = 3;
    public static final int TYPE_TV = 4;
    public static final int TYPE_MOTTO = 5;

    public film_adapter(MainActivity c) {
        mContext = c;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCollapsedStatus = new SparseBooleanArray();
        dVidet = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_remove_red_eye)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);
        dVidel = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_playlist_add_check)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);
        dFilmoteka = new IconicsDrawable(mContext)
                .icon(FontAwesome.Icon.faw_film)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);
        dComment = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_comment)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);
        dHodnoceni = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_star)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);
        dNej = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_favorite)
                .colorRes(R.color.colorRed)
                .sizeDp(24);
        dTime = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_timer)
                .colorRes(R.color.colorAccent)
                .sizeDp(32);

        // Calendar.add rolls month and year over, so tomorrow is correct on a month's last day;
        // item dates must use exactly this dd.MM.yyyy form to match.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Calendar c2 = Calendar.getInstance();
        mDnes = sdf.format(c2.getTime());
        c2.add(Calendar.DATE, 1);
        mZitra = sdf.format(c2.getTime());
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0 to 5), or ListView could recycle a
        // row into a layout of the wrong kind.
        return 6;
    }

    @Override
    public int getItemViewType(int i) {
        FilmItem item = mList.get(i);
        if(item.getType() == TYPE_HEADER) {
            return TYPE_HEADER;
        }else if(item.getType() == TYPE_DETAIL) {
            return TYPE_DETAIL;
        }else if(item.getType() == TYPE_OBSAH) {
            return TYPE_OBSAH;
        }else if(item.getType() == TYPE_TV){
            return TYPE_TV;
        }else if(item.getType() == TYPE_MOTTO){
            return TYPE_MOTTO;
        }else{
            // Any unrecognised type falls through to the cast layout.
            return TYPE_OBSAZENI;
        }
    }

    public void setData(ArrayList<FilmItem> list) {
        // Keeps the caller's list itself rather than a copy, then asks the list view to redraw.
        mList = list;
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
        // Uses the position as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CompleteListFilmViewHolder holder = null;
        CompleteListHeaderBeziViewHolder holderbezi = null;
        CompleteListObsahViewHolder holderobsah = null;
        CompleteListObsazeniViewHolder holderobsazeni = null;
        CompleteFilmTvListViewHolder holdertv = null;
        int type = getItemViewType(i);
        FilmItem item = mList.get(i);

        // Each branch inflates its own layout only when no recycled view is given; ListView passes
        // only views of the same view type, so the cast of getTag() matches the branch.
        if(type==TYPE_MOTTO){
            if (view == null) {
                // The motto and header rows share one holder class but use different layouts.
                view = mLayoutInflater.inflate(R.layout.header_item, viewGroup, false);
                holderbezi = new CompleteListHeaderBeziViewHolder(view);
                view.setTag(holderbezi);
            }else{
                holderbezi = (CompleteListHeaderBeziViewHolder)view.getTag();
            }
            holderbezi.title.setText(item.getTitle());
        }else if(type==TYPE_HEADER){
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.header_film, viewGroup, false);
                holderbezi = new CompleteListHeaderBeziViewHolder(view);
                view.setTag(holderbezi);
            }else{
                holderbezi = (CompleteListHeaderBeziViewHolder)view.getTag();
            }
            holderbezi.title.setText(item.getTitle());
        }else if(type==TYPE_DETAIL) {
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.film_item, viewGroup, false);
                holder = new CompleteListFilmViewHolder(view);
            }else{
                // The tag is set at the end of this branch rather than right after inflating, but
                // it is still set before the view is returned, so recycled detail views find their
                // holder.
                holder = (CompleteListFilmViewHolder)view.getTag();
            }

            holder.orig_title.setText(item.getOrigTitle());
            String info = item.getZanry() + "\r\n" + item.getZeme() + " (" + item.getYear() + ")";
            // Runtime is left out when empty or "0"; otherwise a length of 120 adds a third line
            // "120 min".
            if (!item.getLength().equals("") && !item.getLength().equals("0")) {
                info += "\r\n" + item.getLength() + " min";
            }
            holder.info.setText(info);
            // The rating is passed in scaled down by ten, along with the number of votes.
            holder.hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());

            holder.videl.setImageDrawable(dVidel);
            holder.videt.setImageDrawable(dVidet);
            holder.filmoteka.setImageDrawable(dFilmoteka);
            holder.comment.setImageDrawable(dComment);
            holder.hodnoceni.setImageDrawable(dHodnoceni);
            holder.nej.setImageDrawable(dNej);

            // Every indicator is set in both branches because views are recycled; a row left
            // untouched would keep the previous film's state. Set flags show at full opacity and
            // unset ones are dimmed to 0.3.
            if(item.userinfo != null){
                if(item.userinfo.getVidel() > 0){
                    holder.videl.setAlpha(1.0f);
                }else{
                    holder.videl.setAlpha(0.3f);
                }
                if(item.userinfo.getVidet() > 0){
                    holder.videt.setAlpha(1.0f);
                }else{
                    holder.videt.setAlpha(0.3f);
                }
                if(item.userinfo.getFilmoteka() > 0){
                    holder.filmoteka.setAlpha(1.0f);
                }else{
                    holder.filmoteka.setAlpha(0.3f);
                }
                // A comment counts as present only when its id is positive.
                if(item.userinfo.getComment().getId() > 0){
                    holder.comment.setAlpha(1.0f);
                }else{
                    holder.comment.setAlpha(0.3f);
                }
                if(item.userinfo.getHodnoceni() > 0){
                    holder.hodnoceni.setAlpha(1.0f);
                    holder.hodnoceni_text.setVisibility(View.VISIBLE);
                    // A score of 7 shows "7/10"; INVISIBLE below keeps the layout space so the
                    // icons don't shift.
                    holder.hodnoceni_text.setText(String.valueOf(item.userinfo.getHodnoceni()) + "/10");
                }else{
                    holder.hodnoceni.setAlpha(0.3f);
                    holder.hodnoceni_text.setVisibility(View.INVISIBLE);
                }
                // The favourite mark is hidden rather than dimmed, unlike the other icons.
                if(item.userinfo.nej > 0){
                    holder.nej.setVisibility(View.VISIBLE);
                }else{
                    holder.nej.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.videl.setAlpha(0.3f);
                holder.videt.setAlpha(0.3f);
                holder.filmoteka.setAlpha(0.3f);
                holder.comment.setAlpha(0.3f);
                holder.hodnoceni.setAlpha(0.3f);
                holder.hodnoceni_text.setVisibility(View.INVISIBLE);
                holder.nej.setVisibility(View.INVISIBLE);
            }

            Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5, 5)).into(holder.image);

            view.setTag(holder);
        }else if(type==TYPE_OBSAH){
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.obsah_item, viewGroup, false);
                holderobsah = new CompleteListObsahViewHolder(view);
                view.setTag(holderobsah);
            }else{
                holderobsah = (CompleteListObsahViewHolder)view.getTag();
            }
            // Passes the shared collapse map and the position, so the expansion state follows the
            // item, not the recycled view.
            holderobsah.title.setText(item.getInfo(), mCollapsedStatus, i);
        }else if(type==TYPE_TV){
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.film_tv_item, viewGroup, false);
                holdertv = new CompleteFilmTvListViewHolder(view);
                view.setTag(holdertv);
            }else{
                holdertv = (CompleteFilmTvListViewHolder)view.getTag();
            }
            String date = item.getDate();
            // Dates equal to today or tomorrow are replaced by localized words; other dates are
            // shown as given.
            if(date.equals(mDnes)){
                date = mContext.getResources().getString(R.string.dnes);
            }else if(date.equals(mZitra)){
                date = mContext.getResources().getString(R.string.zitra);
            }

            // The timer icon appears only when notify is exactly 1.
            if(item.tvitem.notify == 1){
                holdertv.notify.setImageDrawable(dTime);
                holdertv.notify.setVisibility(View.VISIBLE);
            }else{
                holdertv.notify.setVisibility(View.INVISIBLE);
            }
            holdertv.name.setText(item.getName());
            holdertv.date.setText(date);
            // The time label is filled from the item's length field.
            holdertv.time.setText(item.getLength());
            // The channel logo URL is the data path plus "tv112/" and the item's image name.
            Picasso.with(mContext).load(FdbHelper.getCestaData() + "tv112/" + item.image).into(holdertv.logo);
        }else{
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.obsazeni_item, viewGroup, false);
                holderobsazeni = new CompleteListObsazeniViewHolder(view);
                view.setTag(holderobsazeni);
            }else{
                holderobsazeni = (CompleteListObsazeniViewHolder)view.getTag();
            }
            // Cast name is title and original title joined by a space; the placeholder shows while
            // Picasso loads.
            holderobsazeni.name.setText(item.getTitle() + " " + item.getOrigTitle());
            holderobsazeni.nick.setText(item.getNick());

            Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.herecblank).transform(new RoundedCornersTransformation(5, 5)).into(holderobsazeni.image);
        }
        return view;
    }
}
