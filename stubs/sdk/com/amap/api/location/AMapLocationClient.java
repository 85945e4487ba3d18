package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for AMap's AMapLocationClient (location device and AMap's location servers, not run
 * here). startLocation reports, on the main looper, the platform LocationManager's newest last
 * known fix from satellite or network, with its city from the platform Geocoder when it has one,
 * or error code 1 when there is no fix. Unless the option asks for one result only, the platform's
 * later fixes follow, at most one per option interval, until onDestroy.
 */
public class AMapLocationClient {

    private static final int ERROR_NO_FIX = 1;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first result is the platform's last known fix, however old, not a fresh
                    // fix from AMap's own locating.
                    report(lastKnownFix());
                    if (!option.onceLocation) {
                        for (String provider : PROVIDERS) {
                            if (locationManager.getProvider(provider) != null) {
                                locationManager.requestLocationUpdates(provider, option.interval, 0,
                                        platformListener, Looper.getMainLooper());
                            }
                        }
                    }
                } catch (SecurityException e) {
                    deliver(new AMapLocation(ERROR_NO_FIX, "no location permission: " + e.getMessage()));
                }
            }
        });
    }

    /** Stops the updates; nothing more is reported. */
    public void onDestroy() {
        locationManager.removeUpdates(platformListener);
        listener = null;
    }

    /** The newest fix the platform's satellite and network providers last had, or null. */
    private Location lastKnownFix() {
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    private void report(Location fix) {
        if (fix == null) {
            deliver(new AMapLocation(ERROR_NO_FIX, "no location fix"));
        } else {
            deliver(new AMapLocation(fix, cityOf(fix)));
        }
    }

    /** The city the platform Geocoder gives for the fix, null when it gives none. */
    private String cityOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException e) {
            return null;
        }
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
