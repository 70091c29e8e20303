/*
 * Base adapter for a menu of dates in which each BMenu item becomes a row with a drawable looked
 * up by name, a label, and either the selected or the normal colours. The activity constructor
 * stores the activity in a static field that every view holder reads, so binding and clicks rely
 * on an activity-based instance having been built first. onBindViewHolder hands each model to
 * BMenuViewHolder.init, which stores the item's date as the row's tag. A click reads that tag and
 * either updates the fragment tagged "tvprogram" or adds a new FragmentTvProgram to
 * R.id.flContent; subclasses provide onCreateViewHolder.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public abstract class  bmenu_radapter_base extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE = 0;

    /**
     * Static so that the static view holder class can reach it; it is shared by all instances and
     * overwritten by each activity-based construction.
     */
    private static Activity mContext;
    private static TvStanice mTv;
    protected final LayoutInflater mInflater;
    /**
     * Left null by the inflater-only constructor, so setItems must run before the list asks for
     * getItemCount or binds a row.
     */
    protected List<BMenu> mItems;

    protected bmenu_radapter_base(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public bmenu_radapter_base(MainActivity context, List<BMenu> items) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
    }

    /**
     * Replaces the list reference rather than its contents and then redraws every row.
     */
    public void setItems(List items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BMenu model = mItems.get(position);
        ((BMenuViewHolder) holder).init(model);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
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

            // The model's image string is resolved at bind time as a drawable resource name in the
            // app's own package.
            image.setImageResource(mContext.getResources().getIdentifier(model.getImage(), "drawable", mContext.getPackageName()));
            // SRC_IN tints only the icon's opaque pixels, so one drawable serves both states,
            // drawn in the selected or the normal colour.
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
            // The listener reads the date back from the view tag rather than holding the model,
            // and the tag is rewritten on every bind.
            butt.setTag(model.getDate());
            butt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String date = (String) v.getTag();
                    FragmentManager fragmentManager = ((AppCompatActivity)mContext).getSupportFragmentManager();
                    Fragment f = fragmentManager.findFragmentByTag("tvprogram");

                    // Reusing the tagged fragment keeps a single program fragment: its date is
                    // changed and it is put back into the container, with the previous state
                    // pushed on the back stack.
                    if (f != null) {
                        ((FragmentTvProgram)f).setDate(date);
                        fragmentManager.beginTransaction().replace(R.id.flContent, f, "tvprogram").addToBackStack(null).commit();
                    }
                    else {
                        // First click: a new fragment gets the station and the date as arguments
                        // and is added under the tag that later clicks search for.
                        FragmentTvProgram ftp = new FragmentTvProgram();

                        Bundle args = new Bundle();
                        args.putSerializable("tvstanice", mTv);
                        args.putString("date", date);
                        ftp.setArguments(args);

                        fragmentManager.beginTransaction().add(R.id.flContent, ftp, "tvprogram").addToBackStack(null).commit();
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
