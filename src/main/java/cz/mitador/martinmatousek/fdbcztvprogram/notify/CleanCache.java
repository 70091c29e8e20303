/*
 * Background service whose work step checks whether external storage is mounted. Then, in a
 * finally block so it runs even if that check throws, it sets a wakeup alarm for 00:00:30 the next
 * day that broadcasts to CleanReceiver. Each run therefore schedules the following one.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.util.Calendar;

public class CleanCache extends WakefulIntentService {

    public static final String LOCK_NAME_STATIC = "cz.mitador.martinmatousek.fdbcztvprogram.notify.CleanCache.Static";
    private static final String CLEAN_SERVIS = "fdbcztvprogram_clean_cache";

    public CleanCache() {
        super(CLEAN_SERVIS);
    }

    private static String mCacheDir;
    private static String mCacheDirName = "cache";

    /**
     * Builds the cache path under the app's external files directory only while storage is
     * mounted; otherwise mCacheDir keeps its earlier value, which starts as null.
     */
    private static void setDirPath(Context context) {
        if (canWriteToSD()) {
            mCacheDir = context.getExternalFilesDir(null) + "/" + mCacheDirName;
        }
    }

    private static boolean canWriteToSD() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        try {
            canWriteToSD();
        } catch (Exception e) {
            Log.i(CLEAN_SERVIS, "ERROR");
            e.printStackTrace();
        } finally {
            // Reschedule for 00:00:30 of the next day
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 30);
            // Adding the day after setting the clock fields always lands tomorrow: a run at 23:59
            // gives 00:00:30 of the next day, and so does a run at 00:00:10.
            calendar.add(Calendar.DATE, 1);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(this, CleanReceiver.class);
            // Request code 0 and the same component yield an equal PendingIntent on every run, so
            // each set call replaces the previously scheduled alarm rather than adding another.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }
}
