/*
 * Shows TV search results, one row per broadcast, with titles, a text block, start time and date,
 * caption, rating, poster, channel logo and a coloured programme type label. All rows share one
 * layout, and a recycled row's holder is fetched from its tag. Tapping a channel logo builds a
 * TvStanice from that row's item and adds FragmentTvProgram into flContent on the activity's back
 * stack. The logo view carries its current row position in its tag, so the click handler can find
 * the right item even after the row is reused.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class hledattv_adapter extends BaseAdapter {

    // Declare Variables
    private Activity mContext;
    /**
     * Empty until setData, so the list shows no rows before then.
     */
    private ArrayList<HledatTvItem> mList = new ArrayList<HledatTvItem>();
    private LayoutInflater mLayoutInflater = null;

    public hledattv_adapter(MainActivity context) {

        this.mContext = context;

        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<HledatTvItem> list) {
        // The caller's list is kept by reference and the view is told to redraw.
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
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = view;

        final CompleteHledatTvListViewHolder viewHolder;

        // Inflates a new row only when there is nothing to recycle, and keeps its holder in the
        // tag.
        if(row == null)
        {
            row = mLayoutInflater.inflate(R.layout.hledattv_item, viewGroup, false);

            viewHolder = new CompleteHledatTvListViewHolder(row);
            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CompleteHledatTvListViewHolder)row.getTag();
        }

        HledatTvItem item = mList.get(position);

        viewHolder.title.setText(item.getTitle());
        viewHolder.orig_title.setText(item.getOrigTitle());

        // Genre and country are always shown on two lines; e.g. length "95" appends "\r\n95 min".
        String info = item.getZanry() + "\r\n" +
                item.getZeme();

        // Length is appended only when it is neither empty nor "0".
        if(!item.getLength().equals("")) {
            if (!(item.getLength().equals("0")))
                info += "\r\n" + item.getLength() + " min";
        }

        viewHolder.info.setText(info);
        viewHolder.time.setText(item.getStarttime());
        viewHolder.date.setText(item.getStartdate());

        viewHolder.caption.setText(item.getCaption());

        viewHolder.hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());

        // The poster shows a placeholder until it loads.
        Picasso.with(mContext)
                .load(item.getImage())
                .placeholder(R.drawable.movieblank)
                .transform((new RoundedCornersTransformation(5, 5)))
                .into(viewHolder.image);

        Picasso.with(mContext)
                .load(item.getLogo())
                .into(viewHolder.logo);

        // The tag is rewritten on every bind, so a recycled logo reports the current row's
        // position rather than the one it was created for.
        viewHolder.logo.setTag(position);

        // A new listener is attached on each bind, replacing the one a recycled view had.
        viewHolder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the tag at click time rather than captured, so it
                // matches the row currently shown.
                int position = (Integer) view.getTag();

                HledatTvItem hledatTvItem = mList.get(position);

                FragmentManager fragmentManager = ((AppCompatActivity)mContext).getSupportFragmentManager();

                FragmentTvProgram fragment = new FragmentTvProgram();

                TvStanice stanice = new TvStanice();
                // The station is built from the item's tid, logo and name; putSerializable takes a
                // Serializable, so TvStanice has to implement it.
                stanice.id = hledatTvItem.getTid();
                stanice.setLogo(hledatTvItem.logo);
                stanice.name = hledatTvItem.getName();

                Bundle args = new Bundle();
                args.putSerializable("tvstanice", stanice);
                // An empty date is passed along with the station.
                args.putString("date", "");
                fragment.setArguments(args);

                // add keeps the current fragment underneath and addToBackStack lets the back
                // button return to the search results.
                fragmentManager.beginTransaction()
                        .add(R.id.flContent, fragment, null)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Made visible first, because a recycled row may have been hidden by the default branch.
        viewHolder.type.setVisibility(View.VISIBLE);

        // Maps type codes 1 to 5 and 7 to 9 to a label and colour; 6 or any other value hides the
        // label with INVISIBLE, which keeps its space in the layout.
        switch (item.getType()){
            case 3:
                viewHolder.type.setText("FILM");
                viewHolder.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType3));
                break;
            case 7:
                viewHolder.type.setText("HUDBA");
                viewHolder.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType7));
                break;
            case 4:
                viewHolder.type.setText("SERIÁL");
                viewHolder.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType4));
                break;
            case 2:
                viewHolder.type.setText("SPORT");
                viewHolder.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType2));
                break;
            case 1:
                viewHolder.type.setText("ZÁBAVA");
                viewHolder.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType1));
                break;
            case 5:
                viewHolder.type.setText("DOKUM.");
                viewHolder.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType5));
                break;
            case 8:
                viewHolder.type.setText("DĚTI");
                viewHolder.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType8));
                break;
            case 9:
                viewHolder.type.setText("ZPRÁVY");
                viewHolder.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType9));
                break;
            default:
                viewHolder.type.setVisibility(View.INVISIBLE);
                break;
        }

        return row;
    }
}
