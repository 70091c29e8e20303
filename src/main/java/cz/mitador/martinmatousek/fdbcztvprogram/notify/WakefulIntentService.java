package cz.mitador.martinmatousek.fdbcztvprogram.notify;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * IntentService that keeps the device awake from the receiver's acquireStaticLock until its
 * doWakefulWork has finished.
 */
public abstract class WakefulIntentService extends IntentService {

    private static final String LOCK_NAME = "cz.mitador.martinmatousek.fdbcztvprogram.notify.WakefulIntentService";

    private static PowerManager.WakeLock lockStatic = null;

    protected abstract void doWakefulWork(Intent intent);

    public WakefulIntentService(String name) {
        super(name);
    }

    /**
     * One partial lock shared by all services; it is reference counted, so each acquire is
     * matched by the release after one handled intent.
     */
    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            // The application context keeps the static lock from holding on to a service or
            // activity context.
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    public static void acquireStaticLock(Context context) {
        getLock(context).acquire();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            // This is in finally, so work that throws still releases the lock. The isHeld check
            // keeps a service started without acquireStaticLock from releasing an unheld counted
            // lock, which would throw.
            PowerManager.WakeLock lock = getLock(getApplicationContext());
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
