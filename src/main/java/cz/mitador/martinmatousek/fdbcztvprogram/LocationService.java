package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Current position of the device from the GPS and network providers. latitude and longitude stay
 * 0 until a position is known. The location permission is checked by the caller (MainActivity).
 */
public class LocationService implements LocationListener {

    /**
     * Hints for requestLocationUpdates: 60,000 ms and 100 metres.
     */
    private static final long MIN_TIME = 60 * 1000;
    private static final float MIN_DISTANCE = 100;

    private static LocationService instance = null;

    private LocationManager mLocationManager;
    private boolean mUpdates = false;
    private long mTime = 0;

    public double latitude = 0;
    public double longitude = 0;

    /**
     * Keeps the application context's service, so no activity is held.
     */
    private LocationService(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each call takes the newest last known position and asks for fresh updates until the next
     * fix arrives, so a later call can return a better position.
     */
    public static synchronized LocationService getLocationManager(Context context) {
        if (instance == null) {
            instance = new LocationService(context);
        }
        instance.start();
        return instance;
    }

    private void start() {
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        // Starts from the current state so that a repeated start does not register again. It is
        // written back after the loop, also when a SecurityException stops the loop part way.
        boolean updates = mUpdates;
        try {
            for (String provider : providers) {
                if (!mLocationManager.isProviderEnabled(provider)) {
                    continue;
                }
                setLocation(mLocationManager.getLastKnownLocation(provider));
                // Tests mUpdates rather than updates, so a single start registers with every
                // enabled provider.
                if (!mUpdates) {
                    // Callbacks arrive on the main looper, so onLocationChanged updates the fields
                    // on the main thread.
                    mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                    updates = true;
                }
            }
        } catch (SecurityException e) {
            // bez oprávnění zůstává poslední známá poloha (nebo 0,0)
            Log.d("LocationService", "no permission");
        }
        mUpdates = updates;
    }

    /**
     * Keeps the newest of the positions seen.
     */
    private void setLocation(Location location) {
        // A null last known location is ignored, and a fix of equal time replaces the current one.
        // Newer wins over precision: a network fix at time 500 replaces a GPS fix at time 400.
        if (location != null && location.getTime() >= mTime) {
            mTime = location.getTime();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
        // One fresh fix is enough; the next getLocationManager call asks again.
        mLocationManager.removeUpdates(this);
        mUpdates = false;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
