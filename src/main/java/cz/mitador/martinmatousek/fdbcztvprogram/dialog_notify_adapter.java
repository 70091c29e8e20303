/*
 * Supplies the rows of a sharing and reminder dialog, laid out either as a list or as a grid. The
 * notify flag fixes the set of rows: with 1 there are four rows ending in a red cancel row,
 * otherwise twelve rows whose last nine offer lead times from "0 minut" to "24 hodin" with a timer
 * icon. Each row's icon is a font-based IconicsDrawable built inside getView, sized 32 dp, or 48
 * dp on screens that FdbHelper reports as "XLARGE". There is no backing data: getItem and
 * getItemId both return the position, so the position alone identifies a chosen row.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

public class dialog_notify_adapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Set once per adapter, so every recycled view was inflated from the same layout the current
     * mode needs.
     */
    private boolean isGrid;
    private Context mContext;
    /**
     * Read once in the constructor and compared against "XLARGE" in getView to choose the icon
     * size.
     */
    private String mScreenSize;
    private int mNotify;

    /**
     * notify equal to 1 means a notification exists; any other value shows the reminder
     * choices.
     */
    public dialog_notify_adapter(Context context, boolean grid, int notify) {
        layoutInflater = LayoutInflater.from(context);
        isGrid = grid;
        mContext = context;
        mNotify = notify;
        mScreenSize = FdbHelper.getDeviceScreenLayout(mContext);
    }

    @Override
    public int getCount() {
        // These counts must match the switch cases in getView: 4 covers positions 0 to 3 of the
        // notify branch, and 12 covers positions 0 to 11 of the reminder branch.
        if (mNotify == 1) {
            return 4;
        }
        else {
            return 12;
        }
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the boxed position itself, not a data object.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row view is inflated from the list or grid layout, and its two child views are
        // cached in a ViewHolder tag so that recycled rows skip findViewById.
        if (convertView == null) {

            if (isGrid) {
                convertView = layoutInflater.inflate(R.layout.dialog_notify_grid, parent, false);
            }
            else {
                convertView = layoutInflater.inflate(R.layout.dialog_notify, parent, false);
            }

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Icon size in dp: 32 by default; for example, a screen layout reported as "XLARGE" gives
        // 48 instead.
        int iSize = 32;
        if (mScreenSize.equals("XLARGE")) {
            iSize = 48;
        }

        // The three shared icons are rebuilt on every call for every row, whether or not that row
        // shows them.
        IconicsDrawable ids_calendar = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_date_range)
                .colorRes(R.color.colorAccent).sizeDp(iSize);
        IconicsDrawable ids_share = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_share)
                .colorRes(R.color.colorAccent).sizeDp(iSize);
        IconicsDrawable ids_fb = new IconicsDrawable(mContext)
                .icon(FontAwesome.Icon.faw_facebook)
                .colorRes(R.color.colorAccent).sizeDp(iSize);

        // Notify mode: positions 0 to 2 match the reminder mode, and position 3 becomes the cancel
        // row with the red timer-off icon.
        if (mNotify == 1) {
            //zrušit upozornění
            IconicsDrawable ids_off = new IconicsDrawable(mContext)
                    .icon(GoogleMaterial.Icon.gmd_timer_off)
                    .colorRes(R.color.colorRed).sizeDp(iSize);

            switch (position) {
                case 0:
                    holder.textView.setText(mContext.getString(R.string.sdilet));
                    holder.textView.setContentDescription(mContext.getString(R.string.sdilet));
                    holder.imageView.setImageDrawable(ids_share);
                    break;
                case 1:
                    holder.textView.setText(mContext.getString(R.string.sdilet_na_fb));
                    holder.textView.setContentDescription(mContext.getString(R.string.sdilet_na_fb));
                    holder.imageView.setImageDrawable(ids_fb);
                    break;
                case 2:
                    holder.textView.setText(mContext.getString(R.string.quick_action_calendar));
                    holder.textView.setContentDescription(mContext.getString(R.string.quick_action_calendar));
                    holder.imageView.setImageDrawable(ids_calendar);
                    break;
                case 3:
                    holder.textView.setText(mContext.getString(R.string.notify_dialog_zrusit_upozorneni));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_zrusit_upozorneni));
                    holder.imageView.setImageDrawable(ids_off);
                    break;
                default:
                    holder.textView.setText(mContext.getString(R.string.quick_action_calendar));
                    holder.textView.setContentDescription(mContext.getString(R.string.quick_action_calendar));
                    holder.imageView.setImageDrawable(ids_calendar);
                    break;
            }
        }
        else
        {
            // Reminder mode: positions 3 to 11 all reuse this one timer icon and differ only in
            // their lead-time text.
            IconicsDrawable ids_timer = new IconicsDrawable(mContext)
                    .icon(GoogleMaterial.Icon.gmd_timer)
                    .colorRes(R.color.colorAccent).sizeDp(iSize);

            // Positions 0 to 2 (share, share to Facebook, calendar) are the same as in notify
            // mode, so those rows keep their positions in both modes.
            switch (position) {
                case 0:
                    holder.textView.setText(mContext.getString(R.string.sdilet));
                    holder.textView.setContentDescription(mContext.getString(R.string.sdilet));
                    holder.imageView.setImageDrawable(ids_share);
                    break;
                case 1:
                    holder.textView.setText(mContext.getString(R.string.sdilet_na_fb));
                    holder.textView.setContentDescription(mContext.getString(R.string.sdilet_na_fb));
                    holder.imageView.setImageDrawable(ids_fb);
                    break;
                case 2:
                    holder.textView.setText(mContext.getString(R.string.quick_action_calendar));
                    holder.textView.setContentDescription(mContext.getString(R.string.quick_action_calendar));
                    holder.imageView.setImageDrawable(ids_calendar);
                    break;
                case 3:
                    // Html.fromHtml renders the lead time in bold between the
                    // notify_dialog_upozornit_na_porad and notify_predem strings. For example,
                    // position 3 shows a bold "0 minut", and its content description carries the
                    // same words as plain text without the tags.
                    holder.textView.setText(Html.fromHtml(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " <b>0 minut</b> " + mContext.getString(R.string.notify_predem)));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " 0 minut " + mContext.getString(R.string.notify_predem));
                    holder.imageView.setImageDrawable(ids_timer);
                    break;
                case 4:
                    // Each following position raises only the number in the bold part: 4 gives "5
                    // minut", 5 gives "10 minut", and so on up to 9, which gives "60 minut".
                    holder.textView.setText(Html.fromHtml(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " <b>5 minut</b> " + mContext.getString(R.string.notify_predem)));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " 5 minut " + mContext.getString(R.string.notify_predem));
                    holder.imageView.setImageDrawable(ids_timer);
                    break;
                case 5:
                    holder.textView.setText(Html.fromHtml(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " <b>10 minut</b> " + mContext.getString(R.string.notify_predem)));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " 10 minut " + mContext.getString(R.string.notify_predem));
                    holder.imageView.setImageDrawable(ids_timer);
                    break;
                case 6:
                    holder.textView.setText(Html.fromHtml(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " <b>20 minut</b> " + mContext.getString(R.string.notify_predem)));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " 20 minut " + mContext.getString(R.string.notify_predem));
                    holder.imageView.setImageDrawable(ids_timer);
                    break;
                case 7:
                    holder.textView.setText(Html.fromHtml(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " <b>30 minut</b> " + mContext.getString(R.string.notify_predem)));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " 30 minut " + mContext.getString(R.string.notify_predem));
                    holder.imageView.setImageDrawable(ids_timer);
                    break;
                case 8:
                    holder.textView.setText(Html.fromHtml(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " <b>45 minut</b> " + mContext.getString(R.string.notify_predem)));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " 45 minut " + mContext.getString(R.string.notify_predem));
                    holder.imageView.setImageDrawable(ids_timer);
                    break;
                case 9:
                    holder.textView.setText(Html.fromHtml(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " <b>60 minut</b> " + mContext.getString(R.string.notify_predem)));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " 60 minut " + mContext.getString(R.string.notify_predem));
                    holder.imageView.setImageDrawable(ids_timer);
                    break;
                case 10:
                    // Positions 10 and 11 use the unit "hodin" with 12 and 24 instead of "minut".
                    holder.textView.setText(Html.fromHtml(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " <b>12 hodin</b> " + mContext.getString(R.string.notify_predem)));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " 12 hodin " + mContext.getString(R.string.notify_predem));
                    holder.imageView.setImageDrawable(ids_timer);
                    break;
                case 11:
                    holder.textView.setText(Html.fromHtml(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " <b>24 hodin</b> " + mContext.getString(R.string.notify_predem)));
                    holder.textView.setContentDescription(mContext.getString(R.string.notify_dialog_upozornit_na_porad) + " 24 hodin " + mContext.getString(R.string.notify_predem));
                    holder.imageView.setImageDrawable(ids_timer);
                    break;
                // Any position beyond 11 falls back to the calendar row.
                default:
                    holder.textView.setText(mContext.getString(R.string.quick_action_calendar));
                    holder.textView.setContentDescription(mContext.getString(R.string.quick_action_calendar));
                    holder.imageView.setImageDrawable(ids_calendar);
                    break;
            }
        }

        // The same view, whether recycled or new, is returned after all its text and icon have
        // been set, so no content from an earlier position stays on it.
        return convertView;
    }

    /**
     * Caches the two child views of one row and is stored as that row view's tag.
     */
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
