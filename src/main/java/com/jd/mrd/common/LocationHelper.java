/*
 * Turns LocationManager updates into one-shot or repeating reports for a subclass. startLocation
 * checks permission and the enabled providers, registers one shared listener on GPS and network,
 * and for a one-shot request arms a timeout and may replay a recent cached fix. Every fix goes
 * through report and every failure through fail. Both check running, and stopLocation clears it,
 * drops every pending post on the main-thread handler and unregisters the listener, so whatever
 * arrives after a stop is ignored. Failures found inside startLocation are posted rather than
 * called, so a caller that stops right after starting hears nothing.
 */
package com.jd.mrd.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.jd.mrd.wangmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the device's position from Android's LocationManager (GPS and network providers) and hands
 * each fix to onSuccess, or the reason for giving up to onFail. Both are called on the main thread,
 * never from inside startLocation, and never after stopLocation.
 * <p>
 * Failure codes: {@link #ERROR_DISABLED} no usable provider is switched on,
 * {@link #ERROR_NO_PERMISSION} the app may not read the location, {@link #ERROR_TIMEOUT} a one-shot
 * request got no fix in time.
 */
public abstract class LocationHelper {

    public static final int ERROR_DISABLED = 1;
    public static final int ERROR_NO_PERMISSION = 2;
    public static final int ERROR_TIMEOUT = 3;

    /**
     * How long a one-shot request waits when it is given no interval.
     */
    static final long DEFAULT_TIMEOUT = 30 * 1000L;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by startLocation and cleared by stopLocation; report and fail return early when it is
     * false, which silences updates and posts already queued when a request ends.
     */
    private boolean running;
    private boolean once;
    private long interval;
    /**
     * SystemClock.elapsedRealtime() of the last fix reported; -1 before the first one.
     */
    private long lastReport = -1;

    /**
     * One instance serves every provider, so the single removeUpdates call in stopLocation
     * unregisters all of them.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        // The three below are abstract before Android 10 (minSdk is 21).
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            fail(ERROR_TIMEOUT, R.string.location_timeout);
        }
    };

    public LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    protected abstract void onSuccess(LocationInfo locationInfo);

    protected abstract void onFail(int code, String msg);

    /**
     * Starts locating, first stopping a request this helper already runs. interval (ms) is the
     * least time between two reported fixes; with once, only the first fix is reported and the
     * helper then stops by itself, or reports ERROR_TIMEOUT when no fix came within interval
     * (DEFAULT_TIMEOUT when interval is not positive). A one-shot request may be answered from a
     * fix Android already holds that is no older than interval.
     */
    public void startLocation(long interval, boolean once) {
        // Cancels the earlier request's listener, timeout and posted callbacks before any state is
        // reset.
        stopLocation();
        this.interval = Math.max(0, interval);
        this.once = once;
        this.lastReport = -1;
        running = true;

        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine implies coarse; GPS below needs fine, while the network provider works with either.
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!coarse || locationManager == null) {
            postFail(ERROR_NO_PERMISSION, R.string.location_no_permission);
            return;
        }
        List<String> providers = new ArrayList<>();
        if (fine && isEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (isEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            postFail(ERROR_DISABLED, R.string.location_disabled);
            return;
        }
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, this.interval, 0f, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Permission can be withdrawn between the check and the request; removing the listener
            // undoes any providers registered before the exception.
            locationManager.removeUpdates(listener);
            postFail(ERROR_NO_PERMISSION, R.string.location_no_permission);
            return;
        }
        if (once) {
            // An interval of 0 gives a 30 000 ms timeout; an interval of 5000 gives 5000 ms.
            handler.postDelayed(timeout, this.interval > 0 ? this.interval : DEFAULT_TIMEOUT);
            final Location recent = recentKnownLocation(providers);
            if (recent != null) {
                // Posted so that onSuccess never runs inside startLocation; report then stops the
                // request, which also cancels the timeout.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(recent);
                    }
                });
            }
        }
    }

    /**
     * Stops locating; no callback comes after this. Safe to call when not started.
     */
    public void stopLocation() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * A one-shot request stops before onSuccess, so a second provider's fix or the timeout cannot
     * follow, and onSuccess may start a new request. A repeating request passes its first fix,
     * then drops any fix that comes less than interval after the last one passed: with 10 000,
     * fixes at 0, 4000 and 10 000 ms report the first and the third.
     */
    private void report(Location location) {
        if (!running || location == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (once) {
            stopLocation();
        } else if (lastReport >= 0 && now - lastReport < interval) {
            // Both providers report; pass on at most one fix per interval.
            return;
        }
        lastReport = now;
        onSuccess(new LocationInfo(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Stopping first keeps the timeout and a posted failure from both reaching onFail.
     */
    private void fail(int code, int messageId) {
        if (!running) {
            return;
        }
        stopLocation();
        onFail(code, context.getString(messageId));
    }

    /**
     * Deferred so that a failure found in startLocation arrives after it returns, and a
     * stopLocation in between cancels it.
     */
    private void postFail(final int code, final int messageId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                fail(code, messageId);
            }
        });
    }

    /**
     * Takes the newest cached fix by wall-clock time and rejects it if it is older than interval:
     * with 10 000, a fix 3000 ms old is used and one 12 000 ms old gives null.
     */
    private Location recentKnownLocation(List<String> providers) {
        Location best = null;
        try {
            for (String provider : providers) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null || System.currentTimeMillis() - best.getTime() > interval) {
            return null;
        }
        return best;
    }

    private boolean isEnabled(String provider) {
        try {
            // Providers the device lacks are excluded before asking whether they are on; any
            // RuntimeException counts as off.
            return locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
