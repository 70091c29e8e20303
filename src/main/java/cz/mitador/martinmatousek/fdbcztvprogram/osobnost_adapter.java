/*
 * Binds the rows of a person's detail screen. Each OsobnostItem carries its own type code, which
 * selects one of four layouts: a section header, the person's detail card with photo, a
 * collapsible text block, or a filmography entry with poster and rating. getItemViewType maps the
 * item's code to the row type, and getView inflates and fills the matching layout, reusing
 * convertView through a holder kept in its tag. The collapsed or expanded state of the text blocks
 * is held in one SparseBooleanArray owned by the adapter.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class osobnost_adapter extends BaseAdapter {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_OBSAH = 2;
    public static final int TYPE_FILMOGRAFIE = 3;

    private Activity mContext;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<OsobnostItem> mList = new ArrayList<OsobnostItem>();

    /**
     * Per-position state for the text rows, kept here so it outlives the recycled views that
     * display it.
     */
    private SparseBooleanArray mCollapsedStatus;

    public osobnost_adapter(MainActivity a) {
        super();
        mContext = a;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mCollapsedStatus = new SparseBooleanArray();
    }

    /**
     * Any type code other than 0, 1 or 2 is treated as a filmography row, so unknown codes still
     * get a layout.
     */
    @Override
    public int getItemViewType(int position) {
        final OsobnostItem item = mList.get(position);
        if (item.getType() == TYPE_HEADER) {
            return TYPE_HEADER;
        } else if (item.getType() == TYPE_DETAIL) {
            return TYPE_DETAIL;
        } else if (item.getType() == TYPE_OBSAH) {
            return TYPE_OBSAH;
        } else {
            return TYPE_FILMOGRAFIE;
        }
    }

    // nastaveni dat
    public void setData(ArrayList<OsobnostItem> data) {
        mList = data;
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, which is four.
        // ListView then keeps a separate recycle pool per type, so convertView always matches the
        // layout expected below.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int rowType = getItemViewType(position);
        final OsobnostItem item = mList.get(position);

        if(rowType == TYPE_HEADER) {
            // convertView is only null when nothing of this type can be reused. Otherwise it
            // already holds the right holder in its tag.
            if(convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.header_film, parent, false);
                CompleteListHeaderBeziViewHolder viewHolderHeader = new CompleteListHeaderBeziViewHolder(convertView);
                convertView.setTag(viewHolderHeader);
            }
            CompleteListHeaderBeziViewHolder holderHeader = (CompleteListHeaderBeziViewHolder) convertView.getTag();
            holderHeader.title.setText(item.getTitle());
        } else {
            if(rowType == TYPE_DETAIL){
                if(convertView == null) {
                        convertView = mLayoutInflater.inflate(R.layout.osobnost_item, parent, false);
                        CompleteListOsobnostViewHolder viewHolder = new CompleteListOsobnostViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }

                CompleteListOsobnostViewHolder holder = (CompleteListOsobnostViewHolder) convertView.getTag();
                holder.title.setText(item.getName()+" "+item.getLastname());

                // Builds a multi-line summary from the optional fields, skipping any that are null
                // or empty and ending each kept line with CRLF. For example, profession herec and
                // age 42, with everything else empty, give herec, CRLF, věk: 42, CRLF.
                String infos = "";
                if(!(item.getNick()==null) && !item.getNick().equals("")) { infos+= item.getNick()+"\r\n"; }
                if(!(item.getProfession() == null) && !item.getProfession().equals("")) { infos+= item.getProfession()+"\r\n"; }
                if(!(item.getNationality() == null) && !item.getNationality().equals("")) { infos+= "národnost: "+item.getNationality()+"\r\n"; }
                if(!(item.getBirthday() == null) && !item.getBirthday().equals("")) { infos+= "* "+item.getBirthday()+"\r\n"; }
                if(!(item.getAge() == null) && !item.getAge().equals("")) { infos+= "věk: "+item.getAge()+"\r\n"; }
                if(!(item.getDeath() == null) && !item.getDeath().equals("")) { infos+= "+ "+item.getDeath()+"\r\n"; }
                holder.info.setText(infos);

                // The photo loads asynchronously, with a blank-person placeholder shown until it
                // arrives, and its corners are rounded with radius 5 and margin 5.
                Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.herecblank).transform(new RoundedCornersTransformation(5,5)).into(holder.image);
            } else {
                if(rowType == TYPE_OBSAH){
                    if(convertView == null) {
                        convertView = mLayoutInflater.inflate(R.layout.obsah_item, parent, false);
                        CompleteListObsahViewHolder viewHolder = new CompleteListObsahViewHolder(convertView);
                        convertView.setTag(viewHolder);
                    }

                    CompleteListObsahViewHolder holder = (CompleteListObsahViewHolder) convertView.getTag();
                    // The shared mCollapsedStatus and the row position go along with the text, so
                    // the collapsed or expanded state follows the position rather than the
                    // recycled view.
                    holder.title.setText(item.getInfo(), mCollapsedStatus, position);

                } else {
                    if(convertView == null) {
                        convertView = mLayoutInflater.inflate(R.layout.filmografie_item, parent, false);
                        CompleteListFilmografieViewHolder viewHolder = new CompleteListFilmografieViewHolder(convertView);
                        convertView.setTag(viewHolder);
                    }

                    CompleteListFilmografieViewHolder holder = (CompleteListFilmografieViewHolder) convertView.getTag();
                    holder.title.setText(item.getTitle());
                    holder.orig_title.setText(item.getOrigTitle());
                    holder.info.setText(item.getJob());
                    // The rating is scaled down by a factor of ten before it is handed, together
                    // with the vote count, to the rating view.
                    holder.hodnoceniView.setHodnoceni(item.getRating()/10, item.getRatingCount());
                    Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5,5)).into(holder.image);
                }
            }
        }


        return convertView;
    }
}
