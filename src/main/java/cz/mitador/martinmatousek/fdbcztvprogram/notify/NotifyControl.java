/*
 * Schedules and cancels programme reminders by pairing database rows, reached through the
 * application-wide FdbDatabaseHelper, with AlarmManager broadcasts to NotifyReceiver keyed by
 * notification id. addNotification computes the programme start and a trigger time earlier by a
 * lead in seconds, stores both, sets the alarm and shows a toast. Deletion cancels the alarm only
 * after the database reports the row removed. The isNotifyable checks decide whether a programme
 * still starts far enough ahead to be reminded of.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbApplication;
import cz.mitador.martinmatousek.fdbcztvprogram.FdbDatabaseHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.FdbHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.R;
import cz.mitador.martinmatousek.fdbcztvprogram.TvItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class NotifyControl {

    private FdbDatabaseHelper fdbDatabaseHelper;
    private AlarmManager mAlarmManager;
    private Context mContext;
    private Resources mResources;

    public NotifyControl(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        // Copies the static helper once; FdbApplication must have set it before this constructor
        // runs, or every database call here fails.
        fdbDatabaseHelper = FdbApplication.mFdbDatabaseHelper;
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    public boolean addNotification(int id, Notify notify, int minus) {

        long startTime = getStartTime(notify);
        long triggerTime = getTriggeTime(notify, minus);

        // Both values come from parsing the same date and time string, so they fail together; -1
        // marks a parse failure and stops anything from being stored.
        if (startTime > -1 && triggerTime > -1) {
            fdbDatabaseHelper.addTvUpozorneni(id, notify, startTime, triggerTime);
            setAlarm(id, triggerTime);
            FdbHelper.showToastSuccess(FdbApplication.getMyContext(), mResources.getString(R.string.notify_na_porad) +
                    notify.getTitle() + mResources.getString(R.string.notify_budete_upozorneni) + " " + notify.getNotifyTime() + " " +
                    mResources.getString(R.string.notify_predem));
            return true;
        }
        return false;
    }

    private long getStartTime(Notify notify) {
        // The start is just the trigger time with a zero lead.
        return getTriggeTime(notify, 0);
    }

    /**
     * Subtracts the lead in seconds from the parsed start, e.g. a 20:00 start with minus 600 gives
     * 19:50 in epoch milliseconds. It returns -1 if the start cannot be parsed.
     */
    private long getTriggeTime(Notify notify, int minus) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Calendar staticTime = Calendar.getInstance();
            staticTime.setTime(format.parse(notify.getStartDate() + " " + notify.getStartTime()));
            staticTime.add(Calendar.SECOND, -minus);
            return staticTime.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Every call first sets an inexact alarm. On KitKat and later, setExact then replaces it,
     * because AlarmManager replaces alarms with an equal PendingIntent. On older versions set is
     * simply applied again.
     */
    public void setAlarm(int id, long time) {
        Log.i("ALARM ID", "" + id);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, getPendingIntent(id));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, time, getPendingIntent(id));
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, getPendingIntent(id));
        }
    }

    private void deleteAlarm(int id) {
        mAlarmManager.cancel(getPendingIntent(id));
    }

    /**
     * The id is used as the request code because extras alone do not make PendingIntents distinct.
     * deleteAlarm rebuilds an equal intent from the same id and cancels exactly that alarm.
     */
    private PendingIntent getPendingIntent(int id) {
        Intent intent = new Intent(mContext, NotifyReceiver.class);
        intent.putExtra(Notify.NOTIFY_ID, id);
        return PendingIntent.getBroadcast(mContext, id, intent, 0);
    }

    public boolean deleteNotificationSilently(int id) {
        if (fdbDatabaseHelper.deleteTvUpozorneni(id)) {
            deleteAlarm(id);
            return true;
        }
        return false;
    }

    /**
     * Looks up the row by the given id but deletes by the stored item's id. A missing row returns
     * false without a toast.
     */
    public boolean deleteNotification(int id) {
        Log.i("ID", "" + id);
        Notify notify = getNotification(id);
        if (notify != null) {
            TvItem item = notify.tvItem;
            if (deleteNotificationSilently(item.id)) {
                FdbHelper.showToastSuccess(FdbApplication.getMyContext(), mResources.getString(R.string.notify_upozorneni_na_porad) +
                        item.getTitle() + mResources.getString(R.string.notify_bylo_zruseno));
                return true;
            }
        }
        return false;
    }

    public ArrayList<Notify> getAllNotifications() {
        return fdbDatabaseHelper.getTvUpozorneniAll();
    }

    public Set<Map.Entry<Integer, Long>> getNotifinactionTimes() {
        return fdbDatabaseHelper.getTvUpozorneniTimes();
    }

    public synchronized ArrayList<Integer> getNotificationIds() {
        return fdbDatabaseHelper.getTvUpozorneniIds();
    }

    public Notify getNotification(int id) {
        return fdbDatabaseHelper.getTvUpozorneni(id);
    }

    public long getNotificationCount() {
        return fdbDatabaseHelper.getTvUpozorneniCount();
    }

    /**
     * The lead is the first table entry (0 seconds) plus 20, so the programme must start at least
     * 20 seconds from now; no toast is shown.
     */
    public boolean isNotifyableSilent(TvItem item) {
        if(processIsNotifyable(item,  Notify.times.get(0).minus + 20)){
            return true;
        }
        return false;
    }

    public boolean isNotifyable(TvItem item) {
        if(processIsNotifyable(item,  Notify.times.get(0).minus + 20)){
            return true;
        }
        FdbHelper.showToastInfo(FdbApplication.getMyContext(),mContext.getResources().getString(R.string.notify_nelze_upozornit));
        return false;
    }

    /**
     * Uses the caller's lead in seconds and, on failure, shows a different message from the
     * single-argument overload.
     */
    public boolean isNotifyable(TvItem item, int minus) {
        if(processIsNotifyable(item,  minus)){
            return true;
        }
        FdbHelper.showToastInfo(FdbApplication.getMyContext(),mContext.getResources().getString(R.string.notify_porad_jiz_bezi));
        return false;
    }

    /**
     * Parses item.getDateTime() and subtracts the lead, e.g. a 20:00 start with minus 300 passes
     * only while the clock reads 19:55:00 or earlier. A parse error returns false.
     */
    private boolean processIsNotifyable(TvItem item, int minus){
        try{
            String datetime = item.getDateTime();
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(datetime));
            c.add(Calendar.SECOND, -minus);
            if (System.currentTimeMillis() <= c.getTimeInMillis()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
