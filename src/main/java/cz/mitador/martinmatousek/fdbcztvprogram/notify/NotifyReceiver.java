package cz.mitador.martinmatousek.fdbcztvprogram.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Přijímač pro příchozí Intent upozornění.
 *
 * Pro zpracování notifikaci je volaná služba (service)
 *
 * @see NotifyDisplay
 */
public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lock is taken before the service starts, so the device stays awake until the service
        // handles the intent.
        WakefulIntentService.acquireStaticLock(context); // udržení zařízení vzhůru do zpracování službou

        int id = -1;
        id = intent.getExtras().getInt("notify_id", -1);

        Log.i("Broadcast receive: ", String.valueOf(id));

        Intent i = new Intent(context, NotifyDisplay.class);
        i.putExtra("notify_id", id);

        // From Android O on, a background start must use startForegroundService, and NotifyDisplay
        // then calls startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }
}
