/*
 * Standalone adapter for the same menu of dates, driving FragmentTvOsa instead of the program
 * fragment. Each BMenu becomes a row from R.layout.bmenu_hitem with a drawable looked up by name,
 * a label, and selected or normal colours, and the row's date is stored as its view tag. A click
 * reads the tag; if a fragment tagged "tvosa" exists, it passes the date through setDatum and
 * swaps that fragment back into R.id.flContent, otherwise it adds a new FragmentTvOsa carrying the
 * date in its arguments. The activity goes into a static field that the static view holder reads,
 * so an activity-based instance must be built before rows bind.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class bmenutvosa_radapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE = 0;

    /**
     * Static so the static view holder can use it; every instance shares it, and only the activity
     * constructor assigns it.
     */
    private static Activity mContext;
    protected final LayoutInflater mInflater;
    /**
     * Null after the inflater-only constructor until setItems is called, and getItemCount and
     * onBindViewHolder both dereference it.
     */
    protected List<BMenu> mItems;

    protected bmenutvosa_radapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public bmenutvosa_radapter(MainActivity context, List<BMenu> items) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
    }

    /**
     * Swaps in a new list reference and triggers a full redraw.
     */
    public void setItems(List items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BMenu model = mItems.get(position);
        ((BMenuViewHolder)holder).init(model);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BMenuViewHolder(R.layout.bmenu_hitem, parent, mInflater);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE;
    }

    public static class BMenuViewHolder extends RecyclerView.ViewHolder {

        public BMenuViewHolder(int layout, ViewGroup parent, LayoutInflater inflater) {
            super(inflater.inflate(layout, parent, false));
        }

        public void init(BMenu model) {
            LinearLayout butt = getButt();
            ImageView image = getImage();
            TextView text = getText();

            // The image string is looked up as a drawable name in this package each time a row is
            // bound.
            image.setImageResource(mContext.getResources().getIdentifier(model.getImage(), "drawable", mContext.getPackageName()));
            // Selected rows get their own background and tint. SRC_IN recolours only the icon's
            // opaque pixels, so the same drawable is reused in both states.
            if (model.getSelected()) {
                butt.setBackgroundColor(FdbHelper.getColorWrapper(mContext,R.color.colorTopMenuBackgroundSelected));
                image.setColorFilter(FdbHelper.getColorWrapper(mContext,R.color.colorTopMenuSelected), PorterDuff.Mode.SRC_IN);
                text.setTextColor(FdbHelper.getColorWrapper(mContext,R.color.colorTopMenuSelected));
            } else {
                butt.setBackgroundColor(FdbHelper.getColorWrapper(mContext,R.color.colorTopMenuBackground));
                image.setColorFilter(FdbHelper.getColorWrapper(mContext,R.color.colorTopMenuInvert), PorterDuff.Mode.SRC_IN);
                text.setTextColor(FdbHelper.getColorWrapper(mContext,R.color.colorTopMenuInvert));
            }
            text.setText(model.getText());
            // The date is kept on the view itself so the click handler gets the value of whatever
            // item was last bound to this row.
            butt.setTag(model.getDate());
            butt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String date = (String) v.getTag();
                    FragmentManager fragmentManager = ((AppCompatActivity)mContext).getSupportFragmentManager();
                    Fragment f = fragmentManager.findFragmentByTag("tvosa");

                    // An existing "tvosa" fragment is reused: it receives the new date and
                    // replaces the container content, and the transaction goes on the back stack.
                    if (f != null) {
                        ((FragmentTvOsa)f).setDatum(date);
                        fragmentManager.beginTransaction().replace(R.id.flContent, f, "tvosa").addToBackStack(null).commit();
                        Log.d("replace", "frag");
                    }
                    else {
                        // With no tagged fragment yet, a new one is created with only the date as
                        // its argument and added under "tvosa" so later clicks find it.
                        FragmentTvOsa fosa = new FragmentTvOsa();

                        Bundle args = new Bundle();
                        args.putString("date", date);
                        fosa.setArguments(args);

                        fragmentManager.beginTransaction().add(R.id.flContent, fosa, "tvosa").addToBackStack(null).commit();
                    }
                }
            });
        }

        private TextView getText() {
            return (TextView)itemView.findViewById(R.id.text);
        }

        private ImageView getImage() {
            return (ImageView)itemView.findViewById(R.id.image);
        }

        private LinearLayout getButt() { return  (LinearLayout)itemView.findViewById(R.id.butt);}
    }
}
