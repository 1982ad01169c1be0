/*
 * Gives the device's last known location, with no fresh update requested. getLocation tries GPS
 * first, then the network provider, and stores the first non-null fix. The constructor calls it
 * once. getLatitude and getLongitude read the stored fix, or 0.0 when there is none. Values change
 * only when getLocation is called again.
 */
package com.ralmetix.app.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The device's last known location from the GPS or network provider.
 */
public class GetLocation {

    private static final String TAG = "GetLocation";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private Location location;
    /**
     * True once any provider is enabled, even if that provider has no fix.
     */
    private boolean canGetLocation;

    public GetLocation(Context context) {
        mContext = context;
        getLocation();
    }

    public Location getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        canGetLocation = false;
        try {
            // The network provider is asked only when GPS is disabled or has no last fix.
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    Location lastKnown = locationManager.getLastKnownLocation(provider);
                    if (lastKnown != null) {
                        // The field is set only when a provider has a fix, so an earlier fix is
                        // kept when none is found now.
                        location = lastKnown;
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "getLocation: no location permission");
            // Without location permission the provider calls throw SecurityException, which is
            // reported as unable to get a location. Any earlier fix is kept.
            canGetLocation = false;
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // 0.0 stands for no fix, which cannot be told apart from a real coordinate of 0.
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }
}
