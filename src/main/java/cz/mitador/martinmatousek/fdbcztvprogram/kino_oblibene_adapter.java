/*
 * Backs a drag-and-drop list of favourite cinemas on top of DragItemAdapter, which keeps the items
 * in mItemList. Each bound row shows a cinema's name and address and one shared drag-handle icon,
 * and stores its position and cinema id as view tags. A tap reads the position tag back and opens
 * FragmentKinoFilmy for that cinema. A long press asks for confirmation, deletes the favourite
 * through MainActivity's database helper and reloads the whole list from the database.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

public class kino_oblibene_adapter extends DragItemAdapter<Kino, kino_oblibene_adapter.ViewHolder> {
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private Activity mContext;

    private Drawable dDrag;

    /**
     * The context is typed MainActivity, and the later casts to AppCompatActivity and MainActivity
     * in the click handlers depend on that.
     */
    public kino_oblibene_adapter(List<Kino> list, int layoutId, int grabHandleId, boolean dragOnLongPress, MainActivity context) {
        mContext = context;
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        // Stable ids come from getItemId, so each Kino id must be unique in the list for the drag
        // list to track rows while they move.
        setHasStableIds(true);
        setItemList(list);

        // One drawable is built here and given to every row's handle view, instead of a new icon
        // for each bind.
        dDrag = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_drag_handle)
                .colorRes(R.color.colorTitle1)
                .sizeDp(40);

    }

    /**
     * Replaces the backing list and redraws all rows; the delete confirmation calls it with the
     * freshly loaded favourites.
     */
    public void setData(List list){
        setItemList(list);
        notifyDataSetChanged();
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
        holder.mAdresa.setText(mItemList.get(position).adress);
        holder.mText.setText(mItemList.get(position).name);
        // onItemClicked and onItemLongClicked read this position tag back to find the cinema,
        // while the row view itself carries the cinema id.
        holder.mText.setTag(position);
        holder.itemView.setTag(mItemList.get(position).id);
        holder.mDrag.setImageDrawable(dDrag);
    }

    @Override
    public long getItemId(int position) {
        return mItemList.get(position).id;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView mText;
        public TextView mAdresa;
        public ImageView mDrag;

        public ViewHolder(final View itemView) {
            // The grab-handle id and long-press flag tell the library which child view starts a
            // drag and how.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            mText = (TextView) itemView.findViewById(R.id.title);
            mAdresa = (TextView) itemView.findViewById(R.id.adresa);
            mDrag = (ImageView) itemView.findViewById(R.id.dragdrop);
        }

        @Override
        public void onItemClicked(View view) {
            // The tag holds the position from the last bind, so the cinema is taken from whatever
            // mItemList holds at that index now.
            final int position = (int) ((TextView) itemView.findViewById(R.id.title)).getTag();
            final Kino k = mItemList.get(position);

            FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
            FragmentKinoFilmy fr = new FragmentKinoFilmy();
            Bundle args = new Bundle();
            args.putInt("idecko", k.id);
            args.putString("kino", k.name);
            fr.setArguments(args);
            // The film list is added on top of flContent rather than replacing it, and the
            // back-stack entry lets Back return to the favourites.
            fm.beginTransaction()
                    .add(R.id.flContent, fr, "kinofilmy")
                    .addToBackStack(null)
                    .commit();
        }

        @Override
        public boolean onItemLongClicked(View view) {
            final int position = (int) ((TextView) itemView.findViewById(R.id.title)).getTag();
            final Kino k = mItemList.get(position);


            // setCancelable(false) below means Back or an outside tap won't close the dialog, so
            // only the two buttons end it.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

            // set title
            alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.oblibena_kina));

            // set dialog message
            alertDialogBuilder
                    .setMessage(mContext.getResources().getString(R.string.opravdu_chcete_vymazat_oblibene_kino) + " " + k.name + "?")
                    .setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.ano),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            MainActivity a = (MainActivity) mContext;
                            // Deletes by cinema id in the database, then reloads the full
                            // favourites list instead of removing a single row locally.
                            a.fdbDatabaseHelper.deleteKinoOblibeneId(k.id);
                            List<Kino> kina = a.fdbDatabaseHelper.getKinoOblibene();

                            setData(kina);
                            notifyDataSetChanged();

                        }
                    })
                    .setNegativeButton(mContext.getResources().getString(R.string.ne),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();

            // Returning true reports the long press as handled.
            return true;
        }
    }
}
