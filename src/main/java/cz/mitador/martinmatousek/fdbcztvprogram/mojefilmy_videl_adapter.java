/*
 * A RecyclerView adapter that shows a list of MojefilmySdvdItem records, one inflated
 * mojefilmy_sdvd_item row per entry. onCreateViewHolder inflates a row, and ViewHolder looks up
 * its child views once. onBindViewHolder then fills those views from the item at the given
 * position: titles, number, an HTML info block, a media-type icon or text, five fixed icons and a
 * poster loaded through Picasso. The adapter keeps the caller's list by reference, so setItems,
 * getItems and getItemCount all work on that same list object.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import java.util.List;

public class mojefilmy_videl_adapter extends RecyclerView.Adapter<mojefilmy_videl_adapter.ViewHolder> {
    private List<MojefilmySdvdItem> mItems;
    private Context mContext;
    /**
     * The five icons are built once in the constructor, all in the accent colour at 24dp, and
     * onBindViewHolder sets these same instances on every row instead of rebuilding them.
     */
    private Drawable dVidet;
    private Drawable dVidel;
    private Drawable dFilmoteka;
    private Drawable dComment;
    private Drawable dHodnoceni;

    public mojefilmy_videl_adapter(Context context, List<MojefilmySdvdItem> items) {
        mContext = context;
        mItems = items;
        dVidet = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_remove_red_eye).colorRes(R.color.colorAccent).sizeDp(24);
        dVidel = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_playlist_add_check).colorRes(R.color.colorAccent).sizeDp(24);
        dFilmoteka = new IconicsDrawable(mContext).icon(FontAwesome.Icon.faw_film).colorRes(R.color.colorAccent).sizeDp(24);
        dComment = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_comment).colorRes(R.color.colorAccent).sizeDp(24);
        dHodnoceni = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_star).colorRes(R.color.colorAccent).sizeDp(24);
    }

    @Override
    public mojefilmy_videl_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mojefilmy_sdvd_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MojefilmySdvdItem item = mItems.get(position);

        holder.title.setText(item.getTitle());
        holder.orig_title.setText(item.getOrigTitle());
        holder.number.setText(item.getNumber());
        // Each non-empty text field appends one line ending in <br/>. For example, genres "Drama"
        // and medium "DVD", with every other field empty and both counters 0, give
        // "Drama<br/><b>médium:</b> DVD<br/>". Each getter must return a non-null string, because
        // isEmpty is called on it directly.
        String info = "";
        if (!item.getZanry().isEmpty())info += item.getZanry() + "<br/>";
        if (!item.getZeme().isEmpty())info += item.getZeme() + "<br/>";
        if (!item.getSound().isEmpty())info += "<b>zvuk:</b> " + item.getSound() + "<br/>";
        if (!item.getTitles().isEmpty())info += "<b>titulky:</b> " + item.getTitles() + "<br/>";
        if (!item.getMedium().isEmpty())info += "<b>médium:</b> " + item.getMedium() + "<br/>";
        if (!item.getEdice().isEmpty())info += "<b>edice:</b> " + item.getEdice() + "<br/>";
        if (!item.getStatus().isEmpty())info += "<b>status:</b> " + item.getStatus() + "<br/>";
        // The borrower from getKomu is shown only when getPujceno is positive; the getPujceno
        // value itself is never displayed.
        if (item.getPujceno()>0)info += "<b>půjčeno:</b> " + item.getKomu() + "<br/>";
        if (item.getZhlednuto()>0)info += "<b>Zhlédnuto</b><br/>";
        if (!item.getNotice().isEmpty())info += "<b>pozn.:</b> " + item.getNotice() + "<br/>";
        if (!item.getVisible_notice().isEmpty())info += "<b>Viditelná pozn.:</b> " + item.getVisible_notice() + "<br/>";


        String sType = item.getType();
        // Both visibilities are reset on every bind because rows are recycled. Without this, a row
        // last bound to an unrecognised type would keep its icon hidden.
        holder.imageType.setVisibility(View.VISIBLE);
        holder.type.setVisibility(View.GONE);
        if (sType.equals("DVD")) {
            holder.imageType.setImageDrawable(FdbHelper.getDrawableWrapper(mContext, R.drawable.ic_dvd));
        } else if (sType.equals("Blu-ray")) {
            holder.imageType.setImageDrawable(FdbHelper.getDrawableWrapper(mContext, R.drawable.ic_bluray));
        } else if (sType.equals("MKV")) {
            holder.imageType.setImageDrawable(FdbHelper.getDrawableWrapper(mContext, R.drawable.ic_mkv));
        } else {
            holder.imageType.setVisibility(View.GONE);
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(item.getType());
        }

        holder.info.setText(Html.fromHtml(info));
        holder.videl.setImageDrawable(dVidel);
        holder.videt.setImageDrawable(dVidet);
        holder.filmoteka.setImageDrawable(dFilmoteka);
        holder.comment.setImageDrawable(dComment);
        holder.hodnoceni.setImageDrawable(dHodnoceni);

        // The placeholder shows until the image loads. Calling into again on a recycled ImageView
        // replaces Picasso's earlier request for it, so a row does not end up showing the previous
        // item's poster.
        Picasso.with(mContext)
                .load(item.getImage())
                .placeholder(R.drawable.movieblank).into(holder.image);
    }

    /**
     * The list reference is stored without copying. notifyDataSetChanged rebinds every visible
     * row.
     */
    public void setItems(List<MojefilmySdvdItem> items) {
        mItems = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * This returns the live list. Changes a caller makes to it are not reported to the
     * RecyclerView until notifyDataSetChanged or setItems is called.
     */
    public List<MojefilmySdvdItem> getItems() {
        return mItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected TextView orig_title;
        protected TextView number;
        protected ImageView image;
        protected ImageView imageType;
        protected TextView type;
        protected TextView info;
        protected ImageView videl;
        protected ImageView videt;
        protected ImageView filmoteka;
        protected ImageView comment;
        protected ImageView hodnoceni;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            orig_title = (TextView) v.findViewById(R.id.orig_title);
            image = (ImageView) v.findViewById(R.id.image);
            imageType = (ImageView) v.findViewById(R.id.imageType);
            type = (TextView) v.findViewById(R.id.type);
            info = (TextView) v.findViewById(R.id.info);
            number = (TextView) v.findViewById(R.id.number);
            videl = (ImageView) v.findViewById(R.id.videl);
            videt = (ImageView) v.findViewById(R.id.videt);
            filmoteka = (ImageView) v.findViewById(R.id.filmoteka);
            comment = (ImageView) v.findViewById(R.id.comment);
            hodnoceni = (ImageView) v.findViewById(R.id.hodnoceni);
        }
    }
}
