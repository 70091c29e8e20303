/*
 * Feeds a list view with BeziItem rows of two kinds. An item whose state is 1000 becomes a header
 * showing its first title; any other item becomes a row with a logo and two to five title and time
 * lines. Mode picks how many lines show, from two in mode 1 to five in mode 4, and setMode redraws
 * all rows. Tapping a line with a positive film id opens FragmentFilmPage, and tapping the logo
 * opens FragmentTvProgram. Both are added into R.id.flContent on the back stack of the hosting
 * AppCompatActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class bezi_adapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Activity mContext;
    /**
     * Number of visible lines per row minus one; getView handles the values 1 to 4.
     */
    private int Mode=1;
    /**
     * Starts empty, so getCount returns 0 before the first setData.
     */
    private ArrayList<BeziItem> mList = new ArrayList<>();

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public bezi_adapter(MainActivity context,int mode) {
        mLayoutInflater =null;
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Mode=mode;
    }
    public void setMode(int mode) {
        // Visible line counts depend on Mode, so every row must be rebound.
        Mode=mode;
        notifyDataSetChanged();
    }
    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle a header view only for headers and a row view only for
        // rows. The casts of convertView.getTag() in getView rely on this.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A state of 1000 marks a header. The list must hold no null items, since getState() is
        // called on each one directly.
        if (mList.get(position).getState()==1000)
            return TYPE_HEADER;
        else
            return TYPE_NORMAL;
    }

    public void setData(ArrayList<BeziItem> list) {
        // The caller's list is kept as is, not copied, so later changes to it reach the adapter
        // and need another notifyDataSetChanged.
        mList = list;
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
        // The position doubles as the id, so ids do not stay stable across setData calls.
        return position;
    }
    /**
     * Only a positive film id makes the line clickable and shows its arrow; a listener left from a
     * recycled row is cleared when the id is 0 or less.
     */
    private void Fid(final int fid1,ImageView sipka1,LinearLayout line1)
    {
        if (fid1>0)
        {
            sipka1.setVisibility(View.VISIBLE);
            // onClick reads the id back from this tag, which each bind overwrites, so the listener
            // opens the film the line currently shows.
            line1.setTag(fid1);

            line1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast needs mContext to be an AppCompatActivity; otherwise the click
                    // throws ClassCastException.
                    FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                    FragmentFilmPage popup = new FragmentFilmPage();
                    Bundle args = new Bundle();

                    // The film page receives the id under key id. Using add rather than replace
                    // keeps the current fragment below it, and addToBackStack lets Back remove the
                    // page.
                    args.putInt("id", (int)view.getTag());
                    popup.setArguments(args);
                    fm.beginTransaction()
                            .add(R.id.flContent, popup, "film")
                            .addToBackStack(null)
                            .commit();

                }
            });
        }
        else
        {
            sipka1.setVisibility(View.INVISIBLE);
            line1.setOnClickListener(null);
            // setOnClickListener(null) does not undo the clickability an earlier listener switched
            // on, so it is turned off here to stop a recycled line from reacting to taps.
            line1.setClickable(false);
            line1.setTag(null);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteListBeziViewHolder temp ;
        CompleteListHeaderBeziViewHolder head ;
        // The type comes from the item, so the right layout and holder are picked; the list reuses
        // convertView only for the same type.
        int rowType = getItemViewType(position);
        BeziItem data = mList.get(position);
        switch (rowType) {
            case TYPE_NORMAL:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.bezi_item, parent, false);
                    temp = new CompleteListBeziViewHolder(convertView);
                    convertView.setTag(temp);
                } else {
                    temp = (CompleteListBeziViewHolder) convertView.getTag();
                }
                if (Mode==1) {
                    temp.title1.setText(data.getTitle1());
                    temp.time1.setText(data.getTime1());
                    temp.title2.setText(data.getTitle2());
                    temp.time2.setText(data.getTime2());
                    temp.line1.setVisibility(View.VISIBLE);
                    temp.line2.setVisibility(View.VISIBLE);
                    temp.line3.setVisibility(View.GONE);
                    temp.line4.setVisibility(View.GONE);
                    temp.line5.setVisibility(View.GONE);
                    Fid(data.getFid1(), temp.sipka1,temp.line1);
                    Fid(data.getFid2(), temp.sipka2,temp.line2);

                }
                else if (Mode==2)
                {
                    temp.title1.setText(data.getTitle1());
                    temp.time1.setText(data.getTime1());
                    temp.title2.setText(data.getTitle2());
                    temp.time2.setText(data.getTime2());
                    temp.title3.setText(data.getTitle3());
                    temp.time3.setText(data.getTime3());
                    temp.line1.setVisibility(View.VISIBLE);
                    temp.line2.setVisibility(View.VISIBLE);
                    temp.line3.setVisibility(View.VISIBLE);
                    temp.line4.setVisibility(View.GONE);
                    temp.line5.setVisibility(View.GONE);
                    Fid(data.getFid1(), temp.sipka1,temp.line1);
                    Fid(data.getFid2(), temp.sipka2,temp.line2);
                    Fid(data.getFid3(), temp.sipka3,temp.line3);
                }
                else if (Mode==3)
                {
                    temp.title1.setText(data.getTitle1());
                    temp.time1.setText(data.getTime1());
                    temp.title2.setText(data.getTitle2());
                    temp.time2.setText(data.getTime2());
                    temp.title3.setText(data.getTitle3());
                    temp.time3.setText(data.getTime3());
                    temp.title4.setText(data.getTitle4());
                    temp.time4.setText(data.getTime4());
                    temp.line1.setVisibility(View.VISIBLE);
                    temp.line2.setVisibility(View.VISIBLE);
                    temp.line3.setVisibility(View.VISIBLE);
                    temp.line4.setVisibility(View.VISIBLE);
                    temp.line5.setVisibility(View.GONE);
                    Fid(data.getFid1(), temp.sipka1,temp.line1);
                    Fid(data.getFid2(), temp.sipka2,temp.line2);
                    Fid(data.getFid3(), temp.sipka3,temp.line3);
                    Fid(data.getFid4(), temp.sipka4,temp.line4);
                }
                else if (Mode==4)
                {
                    temp.title1.setText(data.getTitle1());
                    temp.time1.setText(data.getTime1());
                    temp.title2.setText(data.getTitle2());
                    temp.time2.setText(data.getTime2());
                    temp.title3.setText(data.getTitle3());
                    temp.time3.setText(data.getTime3());
                    temp.title4.setText(data.getTitle4());
                    temp.time4.setText(data.getTime4());
                    temp.title5.setText(data.getTitle5());
                    temp.time5.setText(data.getTime5());
                    temp.line1.setVisibility(View.VISIBLE);
                    temp.line2.setVisibility(View.VISIBLE);
                    temp.line3.setVisibility(View.VISIBLE);
                    temp.line4.setVisibility(View.VISIBLE);
                    temp.line5.setVisibility(View.VISIBLE);
                    Fid(data.getFid1(), temp.sipka1,temp.line1);
                    Fid(data.getFid2(), temp.sipka2,temp.line2);
                    Fid(data.getFid3(), temp.sipka3,temp.line3);
                    Fid(data.getFid4(), temp.sipka4,temp.line4);
                    Fid(data.getFid5(), temp.sipka5,temp.line5);
                }
                // The row's BeziItem goes into the logo tag and is read back on click, so a
                // recycled row opens the item it now shows.
                temp.logo.setTag(data);
                temp.logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                        FragmentTvProgram popup = new FragmentTvProgram();
                        BeziItem b = (BeziItem)v.getTag();
                        // A TvStanice is built from the item's fields because FragmentTvProgram
                        // takes it as a Serializable argument under key tvstanice.
                        TvStanice tvstanice = new TvStanice();
                        tvstanice.id=b.getId();
                        // The raw logo field is passed, since TvStanice.getLogo adds the
                        // FdbHelper.getCestaData() and tv112/ prefix itself when read.
                        tvstanice.setLogo(b.logo);
                        tvstanice.name=b.getName();
                        tvstanice.type=b.getType();
                        Bundle args = new Bundle();
                        args.putSerializable("tvstanice", tvstanice);
                        // This adapter always passes an empty string under key date.
                        args.putString("date","");
                        popup.setArguments(args);
                        fm.beginTransaction()
                                .add(R.id.flContent, popup, "tvprogram")
                                .addToBackStack(null)
                                .commit();
                    }
                });
                // Picasso loads asynchronously and, for a reused ImageView, replaces any earlier
                // pending request, so fast scrolling does not leave another row's logo showing.
                Picasso.with(mContext).load(data.getLogo()).into(temp.logo);
                break;
            case TYPE_HEADER:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.header_item, parent, false);
                    head = new CompleteListHeaderBeziViewHolder(convertView);
                    convertView.setTag(head);
                } else {
                    head = (CompleteListHeaderBeziViewHolder) convertView.getTag();
                }
                // Headers show only getTitle1; the other BeziItem fields are ignored for this
                // type.
                head.title.setText(data.getTitle1());
                break;
        }

        return convertView;
    }
}
