/*
 * Feeds a RecyclerView with a mixed list of comment entries (UKomentareItem) and biography entries
 * (UZivotopisyItem), each with its own row layout and holder. getItemViewType maps the first kind
 * to 0 and anything else to 1, and onCreateViewHolder inflates the layout for that type.
 * onBindViewHolder checks the item's class again before casting the holder. Rows show titles,
 * icon-prefixed metadata and a rounded Picasso image. Tapping a row or a poster adds a film or
 * person page fragment into flContent on the back stack, and the whole list can be swapped through
 * setItems.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.views.ExpandableTextView;
import cz.mitador.martinmatousek.fdbcztvprogram.views.HodnoceniView;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ukomentare_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Items of mixed type, held by reference rather than copied, so setItems and getItems work on
     * the same object the caller passes in.
     */
    private List<Object> mItems;

    /**
     * Holder for the comment row layout; its views are looked up once here, so binding only sets
     * their content.
     */
    public class ViewHolderUKomentare extends RecyclerView.ViewHolder {

        public ConstraintLayout cl;
        public TextView title;
        public TextView orig_title;
        public ExpandableTextView expand_text_view;
        public IconTextView uzivatel;
        public IconTextView datum;
        public IconTextView hodnoceni;
        public ImageView image;
        public HodnoceniView hodnoceniView;

        public ViewHolderUKomentare(View picView) {
            super(picView);
            cl = picView.findViewById(R.id.cl);
            title = (TextView)picView.findViewById(R.id.title);
            orig_title = (TextView)picView.findViewById(R.id.orig_title);
            expand_text_view = picView.findViewById(R.id.expand_text_view);
            uzivatel = (IconTextView)picView.findViewById(R.id.uzivatel);
            datum = (IconTextView)picView.findViewById(R.id.datum);
            hodnoceni = (IconTextView)picView.findViewById(R.id.hodnoceni);
            image = (ImageView) picView.findViewById(R.id.image);
            hodnoceniView =picView.findViewById(R.id.hodnoceniView);
        }
    }

    public ukomentare_adapter(Context context, List<Object> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Only two view types exist: 0 for comment items and 1 for every other object, so the type
        // alone picks the layout in onCreateViewHolder.
        return (mItems.get(position) instanceof UKomentareItem ? 0 : 1 );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View picView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ukomentare_item, parent, false);
            ViewHolderUKomentare pvh = new ViewHolderUKomentare(picView);
            return pvh;
        } else {
            // Type 1 always gets the biography layout, whatever the item's class.
            View picView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uzivotopisy_item, parent, false);
            ViewHolderUZivotopisy pvh = new ViewHolderUZivotopisy(picView);
            return pvh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Object aItem = mItems.get(position);
        // Branches on the item's class, not the holder, so each cast below matches the layout that
        // getItemViewType chose for the same position.
        if(aItem instanceof UKomentareItem) {
            final UKomentareItem item = (UKomentareItem) mItems.get(position);
            ViewHolderUKomentare holder = (ViewHolderUKomentare) viewHolder;

            holder.title.setText(item.getTitle());
            holder.orig_title.setText(item.getOrig_title());

            holder.hodnoceniView.setHodnoceni(item.getRating()/10, item.getRating_count());

            // A null image starts no Picasso load; otherwise movieblank shows until the rounded
            // image arrives.
            if (item.getImage() != null) {
                Picasso.with(mContext)
                        .load(item.getImage())
                        .placeholder(R.drawable.movieblank)
                        .transform(new RoundedCornersTransformation(5, 5))
                        .into(holder.image);
            }

            // The author line depends on whether there is comment text, not on the user name;
            // INVISIBLE keeps its space in the layout. IconTextView renders the {fa-user} token as
            // an icon, and the name is bolded through the HTML passed to FdbHelper.fromHtml.
            if (item.getComment_text().equals("")) {
                holder.uzivatel.setVisibility(View.INVISIBLE);
            } else {
                String a_t = "";
                if (item.isUse_icons()) {
                    a_t += "{fa-user} ";
                }
                a_t += "<b>" + item.getComment_user() + "</b>";

                Spanned text = FdbHelper.fromHtml(a_t);
                holder.uzivatel.setText(text);
                holder.uzivatel.setVisibility(View.VISIBLE);
            }

            // An empty date hides the date line; with icons on, a date string d is shown as
            // "{fa-calendar} d".
            if (item.getComment_date().equals("")) {
                holder.datum.setVisibility(View.INVISIBLE);
            } else {
                String a_t = "";
                if (item.isUse_icons()) {
                    a_t += "{fa-calendar} ";
                }
                a_t += item.getComment_date();
                holder.datum.setText(a_t);
                holder.datum.setVisibility(View.VISIBLE);
            }

            // Without comment text the whole row is the tap target for the film and the text view
            // is removed from the layout. With text, the text is shown and only the poster opens
            // the film.
            if (item.getComment_text().equals("")) {
                holder.expand_text_view.setVisibility(View.GONE);
                // The film id travels in the view's tag and is read back at click time, so the
                // listener sees the id of whichever item is bound to the row when it is tapped.
                holder.cl.setTag(item.getFilm_id());
                holder.image.setOnClickListener(null);
                holder.image.setClickable(false);
                holder.cl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unboxes the Integer tag; ids of zero or below open nothing.
                        int f_id = (int) v.getTag();

                        if (f_id > 0) {
                            // Requires mContext to be an AppCompatActivity. The page is added over
                            // flContent with tag "film" and put on the back stack, so Back removes
                            // it.
                            FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();

                            Fragment f = new FragmentFilmPage();
                            Bundle b = new Bundle();
                            b.putInt("id", f_id);
                            f.setArguments(b);

                            fm.beginTransaction().add(R.id.flContent, f, "film").addToBackStack("film").commit();
                        }
                    }
                });
            } else {
                // Builds HTML from an optional bold comment title plus a line break, then the
                // trimmed text; for example, title T and text " x " give "<b>T</b><br/>x".
                String a_t = "";
                if (!item.getComment_title().equals("")) {
                    a_t += "<b>"  + item.getComment_title() + "</b><br/>";
                }
                a_t += item.getComment_text().trim();

                holder.expand_text_view.setText(FdbHelper.fromHtml(a_t));
                holder.expand_text_view.setVisibility(View.VISIBLE);
                // Each branch clears the listener that the other sets, so a recycled row keeps
                // none from an earlier item.
                holder.cl.setOnClickListener(null);
                // Clearing the layout's tag keeps a film id from an earlier item off this recycled
                // row.
                holder.cl.setTag(null);
                holder.image.setTag(item.getFilm_id());
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int f_id = (int) v.getTag();

                        if (f_id > 0) {
                            FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();

                            Fragment f = new FragmentFilmPage();
                            Bundle b = new Bundle();
                            b.putInt("id", f_id);
                            f.setArguments(b);

                            fm.beginTransaction().add(R.id.flContent, f, "film").addToBackStack("film").commit();
                        }
                    }
                });
            }

            // A rating of "" or "0" hides the rating line. With icons on, "7" becomes "{fa-star}
            // 7/10"; without icons only "7" is shown.
            if (!item.getUser_rating().equals("") && !item.getUser_rating().equals("0")) {
                String a_t = "";
                if (item.isUse_icons()) {
                    a_t += "{fa-star} ";
                }
                a_t += item.getUser_rating();
                if (item.isUse_icons()) {
                    a_t += "/10";
                }
                holder.hodnoceni.setText(a_t);
                holder.hodnoceni.setVisibility(View.VISIBLE);
            } else {
                holder.hodnoceni.setVisibility(View.INVISIBLE);
            }

        } else if (aItem instanceof UZivotopisyItem) {
            UZivotopisyItem item = (UZivotopisyItem) mItems.get(position);
            ViewHolderUZivotopisy holder = (ViewHolderUZivotopisy) viewHolder;

            // Full name is the first name, a space, then the last name.
            holder.title.setText(item.getName() + " " + item.getLastname());

            // Info HTML is the nick if present, two line breaks, then a calendar icon token and
            // the added value; with an empty nick the text starts with the two breaks.
            String a_t = "";
            if (!item.getNick().equals("")) {
                a_t += item.getNick();
            }
            a_t += "<br/><br/>";
            a_t += "{fa-calendar} " + item.getPridano();
            holder.info.setText(FdbHelper.fromHtml(a_t));

            // Loads without a null check, unlike the comment row; herecblank shows until the image
            // arrives.
            Picasso.with(mContext)
                    .load(item.getImage())
                    .placeholder(R.drawable.herecblank)
                    .transform(new RoundedCornersTransformation(5,5))
                    .into(holder.image);

            // The person id in the tag is read on click; a positive id adds FragmentOsobnostPage
            // with tag "osobnost" onto the back stack.
            holder.cl.setTag(item.getHerec_id());
            holder.cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int h_id = (int) v.getTag();

                    if (h_id > 0) {
                        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();

                        Fragment f = new FragmentOsobnostPage();
                        Bundle b = new Bundle();
                        b.putInt("id", h_id);
                        f.setArguments(b);

                        fm.beginTransaction().add(R.id.flContent, f, "osobnost").addToBackStack("osobnost").commit();
                    }
                }
            });
        }
    }

    /**
     * Holder for the biography row: title, an icon-capable info text and the image.
     */
    public class ViewHolderUZivotopisy extends RecyclerView.ViewHolder {

        public ConstraintLayout cl;
        public TextView title;
        public IconTextView info;
        public ImageView image;

        public ViewHolderUZivotopisy(View picView) {
            super(picView);
            cl = picView.findViewById(R.id.cl);
            title = (TextView)picView.findViewById(R.id.title);
            info = (IconTextView)picView.findViewById(R.id.info);
            image = (ImageView) picView.findViewById(R.id.image);
        }
    }


    /**
     * Replaces the whole list reference and calls notifyDataSetChanged, so every visible row is
     * rebound.
     */
    public void setItems(final List items){
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the held list itself; changing it without notifying the adapter leaves the rows out
     * of date.
     */
    public List getItems() {
        return mItems;
    }
}
