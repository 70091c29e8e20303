package cz.mitador.martinmatousek.fdbcztvprogram.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Přijímač denního alarmu čištění dočasných dat.
 *
 * @see CleanCache
 */
public class CleanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The lock is taken only after startService returns, so a refused start leaves no lock
            // held with no service to release it.
            context.startService(new Intent(context, CleanCache.class));
            // The service's onStartCommand also runs on this main thread, so the lock is taken
            // before its work can start and release it.
            WakefulIntentService.acquireStaticLock(context); // udržení zařízení vzhůru do zpracování službou
        } catch (IllegalStateException e) {
            // Android 8+ refuses a service start while the app is in the background; the next
            // app start arms the alarm again (FdbApplication).
            Log.i("CleanReceiver", "service not started");
        }
    }
}
