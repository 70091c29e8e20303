/*
 * Schedules and cancels a repeating broadcast of ACTION_AUTO_UPDATE to PraveBeziWidget, which
 * reloads every widget list. PraveBeziWidget calls startAlarm from onEnabled and stopAlarm from
 * onDisabled.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class PraveBeziWidgetAlarm
{

    private final int INTERVAL_MILLIS;
    private final int ALARM_ID = 0;

    private Context mContext;

    public PraveBeziWidgetAlarm(Context context)
    {
        mContext = context;
        // 1000 * 60 * 15 = 900000 ms.
        INTERVAL_MILLIS = 1000 * 60 * 15; // 15 minutes
    }

    public void startAlarm()
    {
        Calendar calendar = Calendar.getInstance();
        // The first broadcast fires one interval from now, and later ones follow every 15 minutes.
        calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);

        Intent intent = new Intent(PraveBeziWidget.ACTION_AUTO_UPDATE);
        intent.setClass(mContext, PraveBeziWidget.class);
        // FLAG_CANCEL_CURRENT replaces any PendingIntent already made with this request code and
        // intent, so starting again drops the old one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext, ALARM_ID, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarm = (AlarmManager) mContext.getSystemService(
                Context.ALARM_SERVICE);

        // RTC alarms do not wake the device; a firing missed while asleep is delivered when the
        // device next wakes.
        alarm.setRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis(),
                INTERVAL_MILLIS,
                pendingIntent);
    }

    public void stopAlarm()
    {
        // The intent must match the one in startAlarm by action and class for cancel to find the alarm.
        Intent intent = new Intent(PraveBeziWidget.ACTION_AUTO_UPDATE);
        intent.setClass(mContext, PraveBeziWidget.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext, ALARM_ID, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarm = (AlarmManager) mContext.getSystemService(
                Context.ALARM_SERVICE);


        alarm.cancel(pendingIntent);
    }
}
