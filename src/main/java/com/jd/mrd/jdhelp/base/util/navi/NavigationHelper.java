/*
 * Builds a geo: map link for the route stored by setRoute and fires it as an ACTION_VIEW intent;
 * the start point travels only as extras. Call setRoute first: before it the coordinates are 0 and
 * the names are null.
 */
package com.jd.mrd.jdhelp.base.util.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Locale;

/**
 * Hands a route (from a start point to a destination, with their names) to a map app on the
 * device through a standard map link; tells the user when no map app can take it.
 */
public class NavigationHelper {

    private final Context context;
    private double startLatitude;
    private double startLongitude;
    private String startName;
    private double endLatitude;
    private double endLongitude;
    private String endName;

    public NavigationHelper(Context context) {
        this.context = context;
    }

    public void setRoute(double startLatitude, double startLongitude, String startName,
                         double endLatitude, double endLongitude, String endName) {
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.startName = startName;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
        this.endName = endName;
    }

    /**
     * The route as a map link: "geo:" at the destination, with the destination named in the query.
     */
    public Uri getRouteUri() {
        // Locale.US keeps the decimal separator a dot whatever the device locale. %f prints six
        // decimals, so 39.9 and 116.4 give "39.900000,116.400000".
        String destination = String.format(Locale.US, "%f,%f", endLatitude, endLongitude);
        // A null end name becomes an empty label; Uri.encode escapes spaces, brackets and
        // non-ASCII text so they cannot break the query.
        return Uri.parse("geo:" + destination + "?q=" + destination + "(" + Uri.encode(endName == null ? "" : endName) + ")");
    }

    /**
     * Opens the route in a map app; false (with a toast) when no app can show it.
     */
    public boolean startNavigation() {
        Intent intent = new Intent(Intent.ACTION_VIEW, getRouteUri());
        intent.putExtra("startLatitude", startLatitude);
        intent.putExtra("startLongitude", startLongitude);
        intent.putExtra("startName", startName);
        // NEW_TASK lets the start succeed when context is not an activity, for example the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可用的地图应用", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
