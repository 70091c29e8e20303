/*
 * Feeds a list of scheduled programme notifications (Notify) into a ListView, one notify_item row
 * per entry showing title, start time, start date, lead time and station logo. The adapter keeps
 * the very list passed to setData, so rows deleted here also vanish from the caller's list. Each
 * row carries two click handlers. The trash icon asks for confirmation, deletes the stored
 * notification through NotifyControl and drops the row. The logo opens the station's programme in
 * a new fragment. Both handlers find their entry through the position stored in the clicked view's
 * tag.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;

import java.util.ArrayList;

public class notify_adapter extends BaseAdapter {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private Activity mContext;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<Notify> mList = new ArrayList<Notify>();

    /**
     * Red delete icon, 32dp, built once in the constructor and set on every row's trash button
     * rather than rebuilt on each bind.
     */
    Drawable dTrash;

    /**
     * Needs a MainActivity. It is the context for inflation, icons, Picasso and dialogs, and,
     * through the AppCompatActivity cast in the logo handler, the source of the support fragment
     * manager.
     */
    public notify_adapter(MainActivity a) {
        super();
        mContext = a;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        dTrash = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_delete)
                .colorRes(R.color.colorRed)
                .sizeDp(32);
    }

    // nastaveni dat
    public void setData(ArrayList<Notify> data) {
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
        // Ids are plain positions, so after a removal every later row's id shifts down by one.
        return position;
    }

    @Override public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        final Notify item = mList.get(position);
        // A row is inflated only when there is no view to recycle. Its holder is kept in the
        // view's tag so later binds skip the view lookups.
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.notify_item, parent, false);
            CompleteNotifyListViewHolder viewHolder = new CompleteNotifyListViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        CompleteNotifyListViewHolder holder = (CompleteNotifyListViewHolder) convertView.getTag();
        holder.title.setText(item.getTitle());
        holder.title.setTypeface(null, Typeface.BOLD);
        holder.time.setText(item.tvItem.getStarttime());
        holder.date.setText(item.tvItem.getStartdate());

        Picasso.with(mContext).load(item.tvStanice.getLogo()).into(holder.logo);
        // Positions are written to the tags on every bind because a recycled view may now show a
        // different entry. The click handlers read the tag at click time.
        holder.logo.setTag(position);

        holder.trash.setImageDrawable(dTrash);
        holder.trash.setTag(position);
        holder.trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int tagPosition = (int) view.getTag();
                final Notify tagItem = mList.get(tagPosition);

                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle(mContext.getResources().getString(R.string.upozorneni));
                alert.setMessage(mContext.getResources().getString(R.string.opravdu_chcete_vymazat_upozorneni_na_porad)+" "+tagItem.tvItem.getTitle()+"?")
                        .setCancelable(false)
                        .setPositiveButton(mContext.getResources().getString(R.string.ano),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new NotifyControl(mContext).deleteNotification(tagItem.tvItem.getId());
                                // The notification is first deleted from storage by its programme
                                // id. The row at the tagged position is then removed and the list
                                // redrawn.
                                mList.remove(tagPosition);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.ne),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertD = alert.create();
                alertD.show();
            }
        });
        holder.before.setText(item.getBefore());

        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int tagPosition = (int) view.getTag();
                final Notify tagItem = mList.get(tagPosition);

                FragmentManager fragmentManager = ((AppCompatActivity)mContext).getSupportFragmentManager();

                FragmentTvProgram fragmentPorad = new FragmentTvProgram();
                Bundle args = new Bundle();
                // Opens the station's programme with an empty date, added on top of flContent and
                // put on the back stack so Back returns to this list.
                args.putSerializable("tvstanice", tagItem.tvStanice);
                args.putString("date", "");
                fragmentPorad.setArguments(args);

                fragmentManager.beginTransaction().add(R.id.flContent, fragmentPorad, null).addToBackStack(null).commit();
            }
        });

        return convertView;
    }

}
