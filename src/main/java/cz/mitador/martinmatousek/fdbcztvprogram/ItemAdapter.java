/*
 * Each instance feeds one column of a drag-and-drop BoardView from a list of TvStanice. Binding
 * fills a row with the station name, a logo loaded through Picasso, the column's switch icon and,
 * when positive, the zero-padded fastscan number. Tapping the switch asks the board to move that
 * row to the end of the other column and then tells mBoardFragment, which is assigned after
 * construction. While it is null, the move still happens but nothing is notified.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * Adapter of one station column on the drag board (0 favourites, 1 the others). The switch icon
 * of a row moves the station to the other column; rows are keyed by station id.
 */
public class ItemAdapter extends DragItemAdapter<TvStanice, ItemAdapter.ViewHolder> {
    /**
     * The layout, grab handle id and long-press flag are only used when view holders are created.
     */
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private Activity mContext;
    private BoardView mBoardView;
    /**
     * 0 or 1; the click handler computes the target as 1 - mColumn, which only works with exactly
     * two columns.
     */
    private int mColumn;

    /**
     * Built once in the constructor and shared by every row of this column.
     */
    private Drawable dSwitch;

    /**
     * Set by BoardFragment after construction; told after each click move so it saves the
     * favourites.
     */
    public BoardFragment mBoardFragment;

    public ItemAdapter(ArrayList<TvStanice> list, int layoutId, int grabHandleId, boolean dragOnLongPress, MainActivity context, BoardView boardView, int column) {
        mContext = context;
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        mBoardView = boardView;
        mColumn = column;
        // Stable ids come from getItemId, so station ids within a column must be distinct for the
        // board to track rows.
        setHasStableIds(true);
        setItemList(list);

        // Favourites get a remove icon, the other column an add icon.
        dSwitch = new IconicsDrawable(mContext)
                .icon(column == 0 ? GoogleMaterial.Icon.gmd_remove_circle_outline : GoogleMaterial.Icon.gmd_add_circle_outline)
                .colorRes(R.color.colorTitle1)
                .sizeDp(24);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TvStanice tvStanice = mItemList.get(position);
        holder.mText.setText(tvStanice.name);
        Picasso.with(mContext).load(tvStanice.getLogo()).into(holder.mImage);
        holder.mSwitch.setImageDrawable(dSwitch);
        // Rows are recycled, so both branches set the visibility; fastscan 7 shows as 007, and 0
        // or below hides the box.
        if (tvStanice.fastscan > 0) {
            holder.mCislo.setText(String.format("%03d", tvStanice.fastscan));
            holder.mFastscan.setVisibility(View.VISIBLE);
        } else {
            holder.mFastscan.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return mItemList.get(position).id;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView mText;
        public ImageView mImage;
        public ImageView mSwitch;
        public LinearLayout mFastscan;
        public TextView mCislo;

        public ViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            mText = (TextView) itemView.findViewById(R.id.title);
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mSwitch = (ImageView) itemView.findViewById(R.id.imageSwitch);
            mFastscan = (LinearLayout) itemView.findViewById(R.id.llfastscan);
            mCislo = (TextView) itemView.findViewById(R.id.cislo);

            mSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer bound to an adapter position, for
                    // example while it is being removed, so the tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Goes to the end of the other column.
                    int toColumn = 1 - mColumn;
                    // With 5 stations in the other column, the station lands at index 5.
                    mBoardView.moveItem(mColumn, position, toColumn, mBoardView.getAdapter(toColumn).getItemCount(), false);
                    if (mBoardFragment != null) {
                        mBoardFragment.onAdaperPresunClick();
                    }
                }
            });
        }
    }
}
