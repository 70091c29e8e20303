/*
 * Supplies a ListView with five row kinds: a user profile, a person, a film, a selectable section
 * header with an icon, and a plain header. getItemViewType derives the kind from the item's class.
 * getView inflates the matching layout only when no recycled row is given, keeping the holder in
 * the row's tag and reusing it when the ListView passes a convertView back. Icon drawables are
 * built once in the constructor and shared by all header-select rows. The data list is replaced
 * whole through setData.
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

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class uzivatel_adapter extends BaseAdapter {

    /**
     * Row kind codes. Because TYPE_HEADER is 10, getViewTypeCount reports eleven types, even
     * though getItemViewType only ever returns these five values.
     */
    public static final int TYPE_UZIVATEL = 0;
    public static final int TYPE_LIDI = 1;
    public static final int TYPE_FILMY = 2;
    public static final int TYPE_HEADER_SELECT = 3;
    public static final int TYPE_HEADER = 10;

    private LayoutInflater mLayoutInflater = null;
    private ArrayList<Object> mList = new ArrayList<Object>();
    private android.app.Activity mContext;
    /**
     * Set to the last user item bound in getView; it is shared across calls, not kept per row.
     */
    private UzivatelItem mUzivatel;
    /**
     * Icon drawables created once and reused by every header-select row: four 24dp section icons
     * in colorTitle and a 12dp arrow in colorTitle2.
     */
    private Drawable dFilmoteka, dComment, dHodnoceni, dPopisky, dSipka;

    private SparseBooleanArray mCollapsedStatus;

    /**
     * Takes a MainActivity but keeps it as a plain Activity, used for Picasso loads and for
     * building the icon drawables.
     */
    public uzivatel_adapter(MainActivity context) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCollapsedStatus = new SparseBooleanArray();

        dFilmoteka =  new IconicsDrawable(mContext).icon(FontAwesome.Icon.faw_film).colorRes(R.color.colorTitle).sizeDp(24);
        dComment = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_comment).colorRes(R.color.colorTitle).sizeDp(24);
        dHodnoceni = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_star).colorRes(R.color.colorTitle).sizeDp(24);
        dPopisky = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_format_align_justify).colorRes(R.color.colorTitle).sizeDp(24);
        dSipka =  new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_keyboard_arrow_right).colorRes(R.color.colorTitle2).sizeDp(12);
    }

    @Override
    public int getViewTypeCount() {
        // view types must lie in 0 .. count - 1
        return TYPE_HEADER + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not one of the four checked classes falls through to TYPE_HEADER.
        Object item = mList.get(position);
        if (item instanceof UzivatelItem) {
            return TYPE_UZIVATEL;
        } else if (item instanceof LidiItem) {
            return TYPE_LIDI;
        } else if (item instanceof FilmItem) {
            return TYPE_FILMY;
        } else if (item instanceof HeaderSelectItem) {
            return TYPE_HEADER_SELECT;
        } else {
            return TYPE_HEADER;
        }
    }

    /**
     * Takes the caller's list as is and asks the ListView to redraw.
     */
    public void setData(ArrayList<Object> mData) {
        this.mList = mData;
        notifyDataSetChanged();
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
        // The id is the position, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ListView hands back only a convertView made for the same view type, so the tag cast in
        // each branch gets the matching holder class.
        View row = convertView;
        int rowType = getItemViewType(position);

        if (rowType == TYPE_UZIVATEL) {
            CompleteListUzivatelViewHolder holder_u;
            if (row == null) {
                row = mLayoutInflater.inflate(R.layout.uzivatel_item, parent, false);
                holder_u = new CompleteListUzivatelViewHolder(row);
                row.setTag(holder_u);
            } else {
                holder_u = (CompleteListUzivatelViewHolder) row.getTag();
            }
            Object obj = mList.get(position);
            if (obj instanceof UzivatelItem) {
                mUzivatel = (UzivatelItem) obj;

                holder_u.title.setText(mUzivatel.getLogin());
                holder_u.body.setText(mUzivatel.getBody());

                // An empty photo string starts no load and leaves whatever image the view already
                // shows.
                if (!mUzivatel.getFoto().equals("")) {
                    Picasso.with(mContext)
                            .load(mUzivatel.getFoto())
                            .placeholder(R.drawable.herecblank)
                            .transform(new RoundedCornersTransformation(5, 5))
                            .into(holder_u.image);
                }
            }
        } else if (rowType == TYPE_LIDI) {
            CompleteListOsobnostViewHolder holder_o;
            if (row == null) {
                row = mLayoutInflater.inflate(R.layout.osobnost_item, parent, false);
                holder_o = new CompleteListOsobnostViewHolder(row);
                row.setTag(holder_o);
            } else {
                holder_o = (CompleteListOsobnostViewHolder) row.getTag();
            }
            Object obj = mList.get(position);
            if (obj instanceof LidiItem) {
                LidiItem item = (LidiItem) obj;

                holder_o.title.setText(item.getName() + " " + item.getLastname());

                // Builds the info block one line per field, skipping null or empty fields and
                // ending each line with CRLF; for example, profession p and age 40 give the lines
                // "p" and "věk: 40".
                String a_t = "";

                if ((item.getNick() != null) && (!item.getNick().equals(""))) {
                    a_t += item.getNick() + "\r\n";
                }
                if ((item.getProfession() != null) && (!item.getProfession().equals(""))) {
                    a_t += item.getProfession() + "\r\n";
                }
                if ((item.getNationality() != null) && (!item.getNationality().equals(""))) {
                    a_t += "národnost: " + item.getNationality() + "\r\n";
                }
                if ((item.getBirthday() != null) && (!item.getBirthday().equals(""))) {
                    a_t += "* " + item.getBirthday() + "\r\n";
                }
                if ((item.getAge() != null) && (!item.getAge().equals(""))) {
                    a_t += "věk: " + item.getAge() + "\r\n";
                }
                if ((item.getDeath() != null) && (!item.getDeath().equals(""))) {
                    a_t += "+ " + item.getDeath() + "\r\n";
                }

                holder_o.info.setText(a_t);

                Picasso.with(mContext)
                        .load(item.getImage())
                        .placeholder(R.drawable.herecblank)
                        .transform(new RoundedCornersTransformation(5,5))
                        .into(holder_o.image);
            }
        }  else if (rowType == TYPE_FILMY) {
            CompleteListFilmuViewHolder holder_f;
            if (row == null) {
                row = mLayoutInflater.inflate(R.layout.filmu_item, parent, false);
                holder_f = new CompleteListFilmuViewHolder(row);
                row.setTag(holder_f);
            } else {
                holder_f = (CompleteListFilmuViewHolder) row.getTag();
            }


            Object obj = mList.get(position);
            if (obj instanceof FilmItem) {
                FilmItem item = (FilmItem) obj;

                holder_f.title.setText(item.getTitle());
                holder_f.orig_title.setText(item.getOrigTitle());

                // Genres and countries always take two lines. The length is added only when it is
                // not "" or "0", so "95" adds a third line, "95 min".
                String a_t = item.getZanry() + "\r\n" + item.getZeme();
                if ((!item.getLength().equals("")) && (!item.getLength().equals("0"))) {
                    a_t += "\r\n" + item.getLength() + " min";
                }

                holder_f.info.setText(a_t);

                holder_f.hodnoceniView.setHodnoceni(item.getRating()/10, item.getRatingCount());

                Picasso.with(mContext)
                        .load(item.getImage())
                        .placeholder(R.drawable.movieblank)
                        .transform(new RoundedCornersTransformation(5,5))
                        .into(holder_f.image);
            }
        } else if (rowType == TYPE_HEADER_SELECT) {
            CompleteListHeaderSelectViewHolder holder_sh;
            if (row == null) {
                row = mLayoutInflater.inflate(R.layout.header_select_item, parent, false);
                holder_sh  = new CompleteListHeaderSelectViewHolder(row);
                row.setTag(holder_sh);
            } else {
                holder_sh  = (CompleteListHeaderSelectViewHolder) row.getTag();
            }
            Object obj = mList.get(position);
            if (obj instanceof HeaderSelectItem) {
                HeaderSelectItem item = (HeaderSelectItem) obj;
                holder_sh.title.setText(item.getTitle());

                // Icon indices 0 to 4 pick the star, comment, film and justify icons, with 3 and 4
                // both using justify. Any other index leaves the drawable the recycled row already
                // had.
                if (item.getIconIndex() == 0) {
                    holder_sh.icon.setImageDrawable(dHodnoceni);
                } else if (item.getIconIndex() == 1) {
                    holder_sh.icon.setImageDrawable(dComment);
                } else if (item.getIconIndex() == 2) {
                    holder_sh.icon.setImageDrawable(dFilmoteka);
                } else if (item.getIconIndex() == 3) {
                    holder_sh.icon.setImageDrawable(dPopisky);
                } else if (item.getIconIndex() == 4) {
                    holder_sh.icon.setImageDrawable(dPopisky);
                }

                // The arrow appears only when the section's count is positive; INVISIBLE keeps its
                // space in the layout.
                if (item.getCount() > 0) {
                    holder_sh.icon_sipka.setImageDrawable(dSipka);
                    holder_sh.icon_sipka.setVisibility(View.VISIBLE);
                } else {
                    holder_sh.icon_sipka.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Plain header row; its title is set only when the item is a HeaderItem.
            CompleteListHeaderBeziViewHolder holder_h;
            if (row == null) {
                row = mLayoutInflater.inflate(R.layout.header_item, parent, false);
                holder_h = new CompleteListHeaderBeziViewHolder(row);
                row.setTag(holder_h);
            } else {
                holder_h = (CompleteListHeaderBeziViewHolder) row.getTag();
            }
            Object obj = mList.get(position);
            if (obj instanceof HeaderItem) {
                HeaderItem item = (HeaderItem) obj;
                holder_h.title.setText(item.getTitle());
            }
        }

        return row;
    }
}
