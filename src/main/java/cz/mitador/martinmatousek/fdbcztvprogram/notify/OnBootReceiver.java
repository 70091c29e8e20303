package cz.mitador.martinmatousek.fdbcztvprogram.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;
import java.util.Set;

/**
 * Přijímač systémového Intentu při nastartování zařízení
 * Použije se na uložená upozornění.
 *
 * @see NotifyControl
 */
public class OnBootReceiver extends BroadcastReceiver {

    /**
     * Potřeba k opětovnému nastavení alarmů.
     */
    private NotifyControl mNotifyControl;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Alarms do not survive a reboot, so every stored notification time is scheduled again.
        mNotifyControl = new NotifyControl(context);
        Set<Map.Entry<Integer, Long>> notif =  mNotifyControl.getNotifinactionTimes();

        Log.i("FDB - OnBootReceiver", String.valueOf(mNotifyControl.getNotificationCount()) );

        for (Map.Entry<Integer,Long> entry : notif) {
            // Key is the notification id and value is its trigger time.
            mNotifyControl.setAlarm(entry.getKey(), entry.getValue());
        }
    }

}
