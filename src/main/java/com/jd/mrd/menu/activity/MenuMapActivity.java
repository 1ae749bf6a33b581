/*
 * Shows task addresses as numbered markers on a Tencent map, plus a user marker placed on location
 * fixes and rotated by the compass. Addresses come from the launching intent. When currentTime and
 * tabPosition are given, more come from a server request whose reply is handled in
 * onSuccessCallBack and drawn as markers. onCreate must run initData before initMap, because
 * initMap draws markers from the list that initData filled. Lifecycle calls are forwarded to the
 * MapView, and onDestroy stops location and unregisters the sensor listener.
 */
package com.jd.mrd.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.BillGisInfoResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MenuMapActivity extends BaseActivity implements SensorEventListener {

    /**
     * Shared by the intent path and the network path. Each marker's number is its list index plus
     * one.
     */
    private List<BillGisInfoResponseDto> addresses = new ArrayList<>();
    private MapView mapView;
    private TencentMap tencentMap;
    private double latitude;
    private double longitude;
    private ImageView userLocationView;
    private LocationHelper locationHelper;
    private SensorManager sensorManager;
    /**
     * Heading in degrees from the last orientation event. It is the start angle of the next
     * rotation, so the icon turns from where it stopped.
     */
    private float lastAzimuth = 0f;

    /**
     * Puts the addresses under the "ADDRESS" key that initData reads back. currentTime and
     * tabPosition are not set here.
     */
    public static Intent newIntent(Context context, ArrayList<BillGisInfoResponseDto> address) {
        Intent intent = new Intent(context, MenuMapActivity.class);
        intent.putParcelableArrayListExtra("ADDRESS", address);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.MenuMapActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity_map);
        initData(savedInstanceState);
        initMap(savedInstanceState);
        onInitComplete();
    }

    @Override
    protected void onResume() {
        // MapView needs the activity's lifecycle calls forwarded to it.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the location helper, map view and sensor listener set up in initMap and
        // initData.
        locationHelper.stopLocation();
        mapView.onDestroy();
        sensorManager.unregisterListener(this);
        sensorManager = null;
        super.onDestroy();
    }

    public void initMap(Bundle savedInstanceState) {
        // This one ImageView serves as the user marker on every location fix and is the target of
        // the compass rotation.
        userLocationView = new ImageView(this);
        userLocationView.setBackground(getResources().getDrawable(R.drawable.menu_user_location_ico));
        ((ImageView) findViewById(R.id.top_bar_back_iv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_bar_title_tv)).setText("今日任务地图");
        mapView = (MapView) findViewById(R.id.mam_map_view);
        // mapView.onCreate receives the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        tencentMap = mapView.getMap();
        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        initLocationHelper();
        startLocation();
        // Markers here come only from intent addresses. Network results are drawn later in
        // onSuccessCallBack.
        for (int i = 0, len = addresses.size(); i < len; i++) {
            BillGisInfoResponseDto addressDto = addresses.get(i);
            addOrderMarker(addressDto, i + 1);
        }
    }

    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent()
                .getParcelableArrayListExtra("ADDRESS") != null) {
            addresses.addAll(getIntent().getParcelableArrayListExtra("ADDRESS"));
        }
        // currentTime defaults to 0, which skips the request. tabPosition defaults to -1, which
        // matches neither branch below.
        long currentTime = getIntent().getLongExtra("currentTime", 0);
        int tabPosition = getIntent().getIntExtra("tabPosition", -1);
        if (currentTime != 0) {
            Date date = new Date(currentTime);
            // Formats the day as a four-digit year, month and day joined by dashes, in the
            // device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String userDate = simpleDateFormat.format(date);
            if (tabPosition == 0) {
                // Tab 0 requests the reservation list and tab 1 the feedback list. The replies are
                // matched by tag in onSuccessCallBack.
                BillRequestControl.getReservationGisListExtend(userDate, this, this);
            } else if (tabPosition == 1) {
                BillRequestControl.getFeedbackGisListExtend(userDate, this, this);
            }
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_GAME gives frequent heading updates, so the rotation stays smooth.
        sensorManager.registerListener(this, sensorManager.
                getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Adds a user marker at the fix, using the shared userLocationView. Each successful fix calls
     * this again.
     */
    private void addMarker(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .markerView(userLocationView);
        tencentMap.addMarker(markerOptions);
    }

    private void addOrderMarker(BillGisInfoResponseDto addressDto, int index) {
        LinearLayout orderMarkerView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.map_order_address_view, null);
        TextView timeTv = (TextView) orderMarkerView.findViewById(R.id.moav_time_tv);
        TextView numberTv = (TextView) orderMarkerView.findViewById(R.id.moav_number_tv);
        timeTv.setText(addressDto.getTimePeriod());
        // The time label is hidden when the period is null or empty, so the marker shows only the
        // number.
        if (TextUtils.isEmpty(addressDto.getTimePeriod())) {
            timeTv.setVisibility(View.GONE);
        } else {
            timeTv.setVisibility(View.VISIBLE);
        }
        numberTv.setText(String.valueOf(index));

        // Entries lacking either coordinate get no marker but still use up a number. For example,
        // if entry 2 has no latitude, the map shows markers 1 and 3. The coordinate strings are
        // parsed with Double.valueOf.
        if (!TextUtils.isEmpty(addressDto.getLatitude()) && !TextUtils.isEmpty(addressDto.getLongitude())) {
            LatLng latLng = new LatLng(Double.valueOf(addressDto.getLatitude()), Double.valueOf(addressDto.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                    .markerView(orderMarkerView);
            tencentMap.addMarker(markerOptions);
        }

    }

    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.top_bar_back_iv) {
            finish();
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // Tags are matched by suffix, so both request kinds share this branch.
        if (tag.endsWith("getReservationGisListExtend") || tag
                .endsWith("getFeedbackGisListExtend")) {
            StringResponeBean stringResponeBean = (StringResponeBean) t;
            // A null result leaves the current list and markers as they are.
            if (stringResponeBean.getResult() != null) {
                List<BillGisInfoResponseDto> billGisInfoResponseDtoList = JSON
                        .parseArray(stringResponeBean.getResult(), BillGisInfoResponseDto.class);
                // The list is replaced, then a marker is added for every new entry, numbered from
                // 1.
                addresses.clear();
                addresses.addAll(billGisInfoResponseDtoList);
                for (int i = 0, len = addresses.size(); i < len; i++) {
                    BillGisInfoResponseDto addressDto = addresses.get(i);
                    addOrderMarker(addressDto, i + 1);
                }
            }
        }
    }

    public void onInitComplete() {

    }

    private void initLocationHelper() {
        locationHelper = new LocationHelper(this) {
            // Each fix stores the coordinates, adds a user marker and recentres the map on it.
            @Override protected void onSuccess(LocationInfo locationInfo) {
                latitude = locationInfo.getLatitude();
                longitude = locationInfo.getLongitude();
                addMarker(latitude, longitude);
                LatLng latLng = new LatLng(latitude, longitude);
                tencentMap.setCenter(latLng);
            }

            @Override protected void onFail(int infoId, String errorMsg) {
                // On failure only the shared dialog is dismissed. No marker or centre change
                // happens.
                NetworkConstant.getDialog().dismissDialog(MenuMapActivity.this);
            }
        };
    }

    private void startLocation() {
        // Passes 30000 (30 * 1000) and true to the helper.
        locationHelper.startLocation(30 * 1000L, true);
    }

    @Override public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float[] values = event.values;
            // values[0] of the orientation sensor is the azimuth in degrees.
            float azimuth = event.values[0];
            // Pivoting at 0.5, 0.5 of the view turns the icon about its centre. For example,
            // lastAzimuth 10 and azimuth 40 gives a 30-degree turn over 200 ms, and fillAfter
            // holds it at 40 afterwards.
            RotateAnimation ra = new RotateAnimation(lastAzimuth, azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(200);
            ra.setFillAfter(true);
            userLocationView.startAnimation(ra);
            lastAzimuth = azimuth;
        }

    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
