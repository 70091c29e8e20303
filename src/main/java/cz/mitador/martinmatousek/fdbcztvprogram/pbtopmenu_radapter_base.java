/*
 * Shows the top menu as a RecyclerView of PbTopMenu buttons and, on a tap, switches the fragment
 * kept under the tag pravebezi. Subclasses decide which layout a row uses. This class binds each
 * item by handing it to BMenuViewHolder.init, which colours the button by its selected flag, fills
 * its two labels and installs the click handler. The handler either reconfigures the fragment
 * already registered under that tag or creates a new one with the item's settings as arguments.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public abstract class pbtopmenu_radapter_base extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final LayoutInflater mInflater;
    private static final int TYPE = 0;

    protected List<PbTopMenu> mItems;

    /**
     * Static so that the static BMenuViewHolder can reach it. Each construction with an activity
     * overwrites it, and the constructor taking only an inflater leaves it as it was.
     */
    private static Activity mContext;
    private static TvStanice mTv;

    protected pbtopmenu_radapter_base(LayoutInflater inflater) {
        mInflater = inflater;
    }

    // nastaveni dat
    public void setItems(List list) {
        this.mItems = list;
        notifyDataSetChanged();
    }

    public pbtopmenu_radapter_base(MainActivity a, List<PbTopMenu> items) {
        super();
        mContext = a;
        mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mItems = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PbTopMenu bmenu = mItems.get(position);
        ((BMenuViewHolder) holder).init(bmenu);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * All rows share one type, so any recycled holder fits any position.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE;
    }

    public static class BMenuViewHolder extends RecyclerView.ViewHolder {

        public BMenuViewHolder(int layoutResId, ViewGroup parent, LayoutInflater inflater) {
            super(inflater.inflate(layoutResId, parent, false));
        }

        public void init(PbTopMenu item) {

            LinearLayout butt = getButt();
            TextView dText = getDText();
            TextView text = getText();

            // Selected items get the selected background and text colours, and others get the
            // plain background with inverted text. Both branches set all three, so a recycled row
            // keeps no colours from its previous item.
            if (item.getSelected()) {
                butt.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuBackgroundSelected));
                dText.setTextColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuSelected));
                text.setTextColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuSelected));
            } else {
                butt.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuBackground));
                dText.setTextColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuInvert));
                text.setTextColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuInvert));
            }
            dText.setText(item.getDText());
            text.setText(item.getText());

            // The handler reads its item back from this tag rather than from the enclosing
            // parameter.
            butt.setTag(item);
            butt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final PbTopMenu item = (PbTopMenu) view.getTag();

                    FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();

                    Fragment f = fragmentManager.findFragmentByTag("pravebezi");

                    // An existing fragment is updated in place and refreshed, then replaced into
                    // flContent under the same tag with a back-stack entry. Otherwise a new
                    // fragment gets typ, zitra and od as arguments and is added.
                    if(!(f == null)) {
                        FragmentPraveBezi fragmentPBezi = (FragmentPraveBezi) f;
                        fragmentPBezi.setTyp(item.getTyp());
                        fragmentPBezi.setZitra(item.getZitra());
                        fragmentPBezi.setOd(item.getOd());
                        fragmentPBezi.refresh();

                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.flContent, f, "pravebezi");
                        transaction.addToBackStack(null).commit();
                    } else {

                        FragmentPraveBezi fragmentPBezi = new FragmentPraveBezi();
                        Bundle args = new Bundle();
                        args.putInt("typ", item.getTyp());
                        args.putBoolean("zitra", item.getZitra());
                        args.putString("od", item.getOd());
                        fragmentPBezi.setArguments(args);
                        fragmentManager.beginTransaction().add(R.id.flContent, fragmentPBezi, "pravebezi").addToBackStack(null).commit();
                    }
                }
            });


        }

        /**
         * These getters look their view up on each call instead of caching it.
         */
        private TextView getText() {
            return ((TextView) itemView.findViewById(R.id.text));
        }

        private TextView getDText() {
            return ((TextView) itemView.findViewById(R.id.dtext));
        }

        private LinearLayout getButt() {
            return ((LinearLayout) itemView.findViewById(R.id.butt));
        }

    }

}
