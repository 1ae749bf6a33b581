/*
 * Shows one bill on a Tencent map. onCreate binds the map view, reads the bill detail extra, draws
 * the bill's stored positions once, then starts periodic location that adds a marker for the user
 * on each fix. The bill positions arrive as latitude and longitude strings parsed with
 * Double.parseDouble, and each marker is an ImageView whose background is the chosen icon. The map
 * view is forwarded every lifecycle call the activity receives, and onDestroy stops location
 * before it destroys the map.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillDetailResponseDto;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * Map of one bill (the "BillDetailResponseDto" extra, which may be null when the detail had not
 * loaded): the goods' real-time position (delivered or on the way), the customer's address, on
 * which the map is centred, and the user's own position, refreshed every 30 seconds.
 */
public class NetDotBillTraceActivity extends BaseActivity {

    private MapView mapView;
    private TencentMap tencentMap;
    private LocationHelper locationHelper;
    private BillDetailResponseDto billDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotBillTraceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_bill_trace);
        TextView titleTv = findViewById(R.id.netdot_top_bar_title_tv);
        titleTv.setText("订单轨迹");
        ImageView backIv = findViewById(R.id.netdot_top_bar_back_iv);
        backIv.setOnClickListener(this);

        mapView = findViewById(R.id.netdot_bill_trace_map_view);
        // The map view is driven by the activity's lifecycle: it gets onCreate here with the saved
        // state, and the overrides below pass on resume, pause, stop and destroy.
        mapView.onCreate(savedInstanceState);
        tencentMap = mapView.getMap();
        // Without extras billDetail stays null and showBillPositions draws nothing, but the user's
        // own position is still tracked.
        if (getIntent().getExtras() != null) {
            billDetail = (BillDetailResponseDto) getIntent().getExtras().getSerializable("BillDetailResponseDto");
        }
        showBillPositions();
        startLocating();
    }

    private void showBillPositions() {
        if (billDetail == null) {
            return;
        }
        // A non-empty latitude decides whether the goods marker is drawn. Its icon is the
        // delivered one when deliveryStatus is 1 and the courier one for any other value.
        if (!TextUtils.isEmpty(billDetail.getOrderRealTimeLatitude())) {
            addMarker(Double.parseDouble(billDetail.getOrderRealTimeLatitude()),
                    Double.parseDouble(billDetail.getOrderRealTimeLongitude()),
                    billDetail.getDeliveryStatus() == 1 ? R.drawable.speedjdinstalled_delivery_position
                            : R.drawable.speedjdinstalled_deliveryer);
        }
        // The customer's address both centres the map and gets its own marker; without it the map
        // keeps its default centre.
        if (!TextUtils.isEmpty(billDetail.getCustomerAddressLatitude())) {
            double latitude = Double.parseDouble(billDetail.getCustomerAddressLatitude());
            double longitude = Double.parseDouble(billDetail.getCustomerAddressLongitude());
            tencentMap.setCenter(new LatLng(latitude, longitude));
            addMarker(latitude, longitude, R.drawable.speedjdinstalled_receipt_position);
        }
    }

    private void startLocating() {
        // Anonymous subclass whose callbacks report each fix; success and failure are handled only
        // by the two overrides below.
        locationHelper = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo locationInfo) {
                // Each successful fix adds another marker at the reported position, drawn with the
                // user-location icon.
                addMarker(locationInfo.getLatitude(), locationInfo.getLongitude(), R.drawable.netdot_menu_user_location_ico);
            }

            @Override
            protected void onFail(int errorCode, String errorInfo) {
                // A failed fix only dismisses the shared network dialog; no marker is added and
                // the screen stays open.
                NetworkConstant.getDialog().dismissDialog(NetDotBillTraceActivity.this);
            }
        };
        // 30 * 1000 milliseconds, so a new fix is requested every 30 seconds.
        locationHelper.startLocation(30 * 1000, true);
    }

    /**
     * Common marker drawing for the goods, the customer and the user: a fresh ImageView with
     * iconRes as its background is placed at the given point.
     */
    private void addMarker(double latitude, double longitude, int iconRes) {
        ImageView icon = new ImageView(this);
        icon.setBackgroundResource(iconRes);
        tencentMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).markerView(icon));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.netdot_top_bar_back_iv) {
            finish();
        }
    }

    @Override
    protected void onResume() {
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
        // Location stops before the map goes, so a late fix does not add a marker to it.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
