package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.snappydb.DBFactory;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.CleanReceiver;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

import java.util.Calendar;

/**
 * Application object. onCreate runs before any activity, service, receiver or widget factory, so
 * the shared database helper, preferences and cache are ready for all of them.
 */
public class FdbApplication extends Application {

    /**
     * These statics are set in onCreate; reading them before Application.onCreate has run gives
     * null.
     */
    public static AppPreferences mFdbPreferences;
    /**
     * Stays null when opening the cache fails, because the exception is only printed; users must
     * check for null.
     */
    public static DB mSnappyDb;
    public static FdbDatabaseHelper mFdbDatabaseHelper;

    /**
     * Holds the application context, so keeping it in a static field keeps no activity alive.
     */
    private static Context mContext;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        mFdbDatabaseHelper = FdbDatabaseHelper.getInstance(this);
        // Plain (unencrypted) settings file; the old encrypted file is migrated by MainActivity.
        mFdbPreferences = new AppPreferences(this, FdbHelper.get_sp_file_v2());
        try {
            mSnappyDb = DBFactory.open(this, "cachefdb");
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        // {fa-…} tokens in the lists and the md-… icons of the toasts.
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());

        // CleanCache re-arms its alarm after each run; the first one is armed here if none is
        // pending (e.g. after install or reboot).
        Intent i = new Intent(this, CleanReceiver.class);
        // FLAG_NO_CREATE returns null when no matching broadcast is pending. Intent and request
        // code 0 must match the ones CleanCache arms, or a second alarm is set.
        if (PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_NO_CREATE) == null) {
            // Next midnight plus 30 seconds. At 14:20 the alarm is set for 00:00:30 of the next
            // day; at 00:00:10 it is also the next day, because the day is added after the time is
            // set.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 30);
            calendar.add(Calendar.DATE, 1);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // set is one-shot, so the run itself must arm the next alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public static Context getMyContext() {
        return mContext;
    }

    /**
     * The tracker is created on first use and then shared.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Hits are built but never sent off the device.
            analytics.setDryRun(true);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
