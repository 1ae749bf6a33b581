/*
 * Stateless helpers for display units, the soft keyboard, device identity, network address and
 * reservation times. The only stored state is the installation uuid, kept in DeviceUtil's
 * "base_device" preferences under its own key, so it never collides with DeviceUtil.getClientId.
 * isReserveTimeValid delegates to a package-private overload that takes the current time as a
 * parameter, so the check can be run against a fixed instant.
 */
package com.jd.mrd.jdhelp.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Screen, keyboard, identity and time helpers.
 */
public final class DeviceUtil2 {

    private static final String KEY_UUID = "uuid";

    private DeviceUtil2() {
    }

    /**
     * Density-independent pixels to whole pixels, rounded.
     */
    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dip
        // at density 2.75 is 27.5 + 0.5 = 28.0, giving 28.
        return (int) (dip * density + 0.5f);
    }

    /**
     * Hides the soft keyboard that the view's window shows.
     */
    public static void hideKeyboard(View view, Context context) {
        // A null view or a missing input service makes this a no-op.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The system's ANDROID_ID for this app and user.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random id made once per installation and kept in the "base_device" preferences (32 hex
     * digits, no dashes).
     */
    public static String getUuid() {
        SharedPreferences prefs = AppContext.get().getSharedPreferences(DeviceUtil.PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            // Stored with apply(), which updates the in-memory preferences at once, so later calls
            // in the process see the same value.
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * The screen size in pixels as "widthxheight", e.g. "1080x1920".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null when there is
     * none.
     */
    public static String getIpAddress(Context context) {
        try {
            // getNetworkInterfaces may return null when there are no interfaces. Collections.list
            // then throws NullPointerException, which the catch turns into null.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!face.isUp() || face.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // Interfaces are visited in the order the system lists them, and the first
                    // IPv4 match wins; IPv6 addresses are skipped.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return null;
    }

    /**
     * Whether a reservation slot is still open: date is "yyyy-MM-dd" and startHour the slot's
     * starting hour ("9" for 9:00). The slot may start in the current hour or later, not in an
     * hour already past; an unreadable date or hour gives false.
     */
    public static boolean isReserveTimeValid(String date, String startHour) {
        return isReserveTimeValid(date, startHour, new Date());
    }

    static boolean isReserveTimeValid(String date, String startHour, Date now) {
        if (date == null || startHour == null) {
            return false;
        }
        Calendar slot = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Non-lenient parsing rejects impossible dates, such as month 13 or day 32, instead of
            // rolling them into the next month or year.
            format.setLenient(false);
            slot.setTime(format.parse(date.trim()));
            int hour = Integer.parseInt(startHour.trim());
            // The explicit range check is needed because Calendar is lenient by default and would
            // turn hour 24 into midnight of the next day.
            if (hour < 0 || hour > 23) {
                return false;
            }
            // The parsed date starts at midnight, so minutes and seconds are already 0 and the
            // slot is exactly the date plus the hour.
            slot.set(Calendar.HOUR_OF_DAY, hour);
        } catch (ParseException | NumberFormatException e) {
            return false;
        }
        Calendar currentHour = Calendar.getInstance();
        currentHour.setTime(now);
        // Truncating now to the start of its hour lets a slot that began earlier in the current
        // hour still pass. At 14:35 on the same day, startHour 14 is open and 13 is not.
        currentHour.set(Calendar.MINUTE, 0);
        currentHour.set(Calendar.SECOND, 0);
        currentHour.set(Calendar.MILLISECOND, 0);
        return !slot.before(currentHour);
    }
}
