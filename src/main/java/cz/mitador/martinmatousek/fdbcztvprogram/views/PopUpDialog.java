/*
 * Shows the details of one TvItem in a themed dialog and lets the user open its film page, set or
 * remove a reminder through NotifyControl, or send the program to a calendar app. The constructor
 * binds the views of the passed layout once and wires all listeners. showProgram then sets the
 * current item and the list cell it came from, which every listener reads, so it must run before
 * any button is pressed. A second AlertDialog lists reminder times and passes the chosen one to
 * setNotification. Adding or removing a reminder updates tvItem.notify, the visible button, and
 * the tag and selected state of that cell.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import cz.mitador.martinmatousek.fdbcztvprogram.FragmentFilmPage;
import cz.mitador.martinmatousek.fdbcztvprogram.R;
import cz.mitador.martinmatousek.fdbcztvprogram.TvItem;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.Time;

public class PopUpDialog {
    //region Variables
    private TvItem tvItem;
    private TextView time, title;
    private ProgressBar state;
    private TextView note, caption, rating_color, rating_text;
    private View detail, rating;
    private Button notify, unotify, calendar;
    private ImageView image;
    /**
     * Hosts dialogView. It is hidden rather than dismissed when the film page opens, so show() can
     * bring it back.
     */
    private Dialog mDialog;

    /**
     * The reminder-time list, built once in the constructor and opened by the notify button.
     */
    private AlertDialog mTimeChooser;
    private Context mContext;
    /**
     * selectedView is the list cell that opened the dialog. Its tag and selected state are kept in
     * step with tvItem after each reminder change.
     */
    private View buttons, film_detail, selectedView;
    private NotifyControl mNotifyControl;
    //endregion

    public PopUpDialog(Context context, final View dialogView, final NotifyControl notifyControl) {
        mContext = context;
        mNotifyControl = notifyControl;

        buttons = dialogView.findViewById(R.id.buttons);
        film_detail = dialogView.findViewById(R.id.film_detail);
        time = (TextView) dialogView.findViewById(R.id.time1);
        title = (TextView) dialogView.findViewById(R.id.title);
        state = (ProgressBar) dialogView.findViewById(R.id.state);
        note = (TextView) dialogView.findViewById(R.id.note);
        caption = (TextView) dialogView.findViewById(R.id.caption);
        image = (ImageView) dialogView.findViewById(R.id.icon);
        detail = dialogView.findViewById(R.id.detail);
        rating = dialogView.findViewById(R.id.rat_b);
        rating_color = (TextView) dialogView.findViewById(R.id.rating_color);
        rating_text = (TextView) dialogView.findViewById(R.id.text2);

        notify = (Button) dialogView.findViewById(R.id.notify);
        unotify = (Button) dialogView.findViewById(R.id.unotify);
        calendar = (Button) dialogView.findViewById(R.id.calendar);

        // The notify button gets a red 24 dp TV icon in the top slot of its compound drawables, so
        // the icon sits above the text.
        Drawable drawable = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_live_tv).color(Color.RED).sizeDp(24);
        notify.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        film_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only items with a positive film id have a film page, and other clicks do
                // nothing. The context must be an AppCompatActivity for the cast below.
                if (tvItem.getFid() > 0) {
                    FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();

                    Fragment fragment = new FragmentFilmPage();
                    Bundle args = new Bundle();
                    args.putInt("id", tvItem.getFid());
                    fragment.setArguments(args);

                    // The page is added over the flContent container and put on the back stack, so
                    // Back returns to the previous screen.
                    fragmentManager.beginTransaction().add(R.id.flContent, fragment).
                            addToBackStack(null).commit();

                    mDialog.hide();
                }
            }
        });

        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimeChooser.show();
            }
        });

        unotify.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("WrongConstant")
            @Override
            public void onClick(View view) {
                // Removes the stored reminder by program id, then resets notify to 0 so that
                // setButtons shows the notify button again.
                notifyControl.deleteNotification(tvItem.id);
                tvItem.notify = 0;

                setButtons();

                selectedView.setTag(tvItem);
                selectedView.setSelected(false);
            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent calIntent = new Intent(Intent.ACTION_EDIT);
                calIntent.setType("vnd.android.cursor.item/event");
                calIntent.putExtra("title", tvItem.getTitle() + " (" + tvItem.getYear() + ")");
                calIntent.putExtra("eventLocation", tvItem.getTitle());
                calIntent.putExtra("description", tvItem.getZanry() + "\r\n" + tvItem.getZeme());
                // The calendar expects milliseconds, so getAlarm is scaled by 1000. The 1000L
                // makes the product a long, because a value like 1,500,000,000 × 1000 is far
                // beyond the int range.
                calIntent.putExtra("beginTime", tvItem.getAlarm() * 1000L);
                // The event lasts one hour: DateUtils.HOUR_IN_MILLIS = 3600000 ms after the start.
                calIntent.putExtra("endTime", (tvItem.getAlarm() * 1000L) + DateUtils.HOUR_IN_MILLIS);

                mContext.startActivity(calIntent);
            }
        });

        mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(true);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(R.string.program_notify_title);

        // The list shows Notify.getTimes(), and the clicked index i is looked up in Notify.times,
        // so both must hold the same times in the same order.
        mBuilder.setItems(Notify.getTimes(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                setNotification(Notify.times.get(i));
            }
        });

        mTimeChooser = mBuilder.create();
    }

    @SuppressWarnings("WrongConstant")
    private void setNotification(Time time) {
        // Nothing changes if isNotifyable rejects the item with this lead time (time.minus).
        // Otherwise the reminder is stored under the program id and the cell is marked selected.
        if (mNotifyControl.isNotifyable(tvItem, time.minus)) {
            Notify notify = new Notify(tvItem.tvStanice, tvItem, time);
            mNotifyControl.addNotification(tvItem.id, notify, time.minus);
            tvItem.notify = 1;
            setButtons();

            selectedView.setTag(tvItem);
            selectedView.setSelected(true);
        }
    }

    /**
     * Shows exactly one of notify and unotify: unotify when tvItem.notify is 1, and notify for any
     * other value.
     */
    public void setButtons() {
        if (tvItem.notify == 1) {
            notify.setVisibility(View.GONE);
            unotify.setVisibility(View.VISIBLE);
        } else {
            notify.setVisibility(View.VISIBLE);
            unotify.setVisibility(View.GONE);
        }
    }

    public void showProgram(final TvItem tvItem, View selectedView) {
        this.tvItem = tvItem;
        this.selectedView = selectedView;

        // The whole button row is shown only when isNotifyableSilent accepts the item.
        if (mNotifyControl.isNotifyableSilent(tvItem))
            buttons.setVisibility(View.VISIBLE);
        else
            buttons.setVisibility(View.GONE);

        setButtons();
        mDialog.show();
    }

    public void show() {
        mDialog.show();
    }
}
