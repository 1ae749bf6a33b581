/*
 * Parses the "latlngs" argument each time the view is created, keeps the parsed points in a list,
 * and adds one custom marker per point before the view is returned. Each marker is a vertical
 * stack of an optional text label above a 22 dp square icon chosen by the point's type. The centre
 * is the plain average of all latitudes and of all longitudes. The MapView is created in
 * onCreateView, and the lifecycle overrides forward to that instance.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.TLatlng;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of an order: marks the points given as JSON (a list of TLatlng) in the argument
 * "latlngs", each with the icon of its type and its text beside it, and centres the map on the
 * middle of them. Text that is not such a list marks nothing. The map view gets the fragment's
 * lifecycle.
 */
public class TencentMapFragment extends Fragment {

    private MapView mapView;
    /**
     * Final and reused: it is cleared at each view creation so a recreated view does not show
     * points twice, and getPoints hands out copies of it.
     */
    private final List<TLatlng> points = new ArrayList<TLatlng>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.speedjdinstalled_tencent_map_fragment, container, false);
        mapView = (MapView) root.findViewById(R.id.map_view);
        // The MapView gets onCreate with the saved state before its map is read below.
        mapView.onCreate(savedInstanceState);
        points.clear();
        // Missing arguments or a missing key give null, and null or empty text skips parsing,
        // which leaves no points.
        String json = getArguments() == null ? null : getArguments().getString("latlngs");
        if (!TextUtils.isEmpty(json)) {
            try {
                List<TLatlng> parsed = JSON.parseArray(json, TLatlng.class);
                if (parsed != null) {
                    points.addAll(parsed);
                }
            } catch (RuntimeException e) {
                // Text that fastjson cannot read as a list of TLatlng throws a runtime exception;
                // the points are emptied, so the map shows no markers.
                points.clear();
            }
        }
        showPoints(mapView.getMap());
        return root;
    }

    private void showPoints(TencentMap map) {
        // With no points there is nothing to mark and the average below would divide by a size of
        // zero, so the map keeps its default view.
        if (points.isEmpty()) {
            return;
        }
        // Running sums for the centre: for points (30, 120) and (32, 122) the centre is (31, 121).
        // This is a mean of degree values, not a geographic midpoint.
        double latitude = 0;
        double longitude = 0;
        for (TLatlng point : points) {
            LatLng position = new LatLng(point.getLatitude(), point.getLongitude());
            map.addMarker(new MarkerOptions().position(position).markerView(markerView(point)));
            latitude += point.getLatitude();
            longitude += point.getLongitude();
        }
        map.setCenter(new LatLng(latitude / points.size(), longitude / points.size()));
    }

    private View markerView(TLatlng point) {
        LinearLayout marker = new LinearLayout(getContext());
        marker.setOrientation(LinearLayout.VERTICAL);
        marker.setGravity(Gravity.CENTER_HORIZONTAL);
        if (!TextUtils.isEmpty(point.getContextStr())) {
            TextView text = new TextView(getContext());
            text.setText(point.getContextStr());
            marker.addView(text);
        }
        View icon = new View(getContext());
        // 22 dp converted to pixels: at density 3 the icon is 66 by 66 pixels, and the cast drops
        // any fraction.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // An unset type of 0 and TYPE_DELIVERING both fall through to the last branch.
        if (point.getType() == TLatlng.TYPE_CUSTOMER) {
            icon.setBackgroundResource(R.drawable.speedjdinstalled_receipt_position);
        } else if (point.getType() == TLatlng.TYPE_DELIVERED) {
            icon.setBackgroundResource(R.drawable.speedjdinstalled_delivery_position);
        } else {
            icon.setBackgroundResource(R.drawable.speedjdinstalled_deliveryer);
        }
        marker.addView(icon);
        return marker;
    }

    /** The points marked, in the order given. */
    public List<TLatlng> getPoints() {
        // Returns a copy, so callers cannot change the list the fragment keeps.
        return new ArrayList<TLatlng>(points);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map view is paused, stopped and destroyed before the fragment's own callbacks, while
        // onResume forwards after super.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed with the view, not with the fragment; a recreated view builds a new
        // MapView in onCreateView.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
