/*
 * Shows one bill's positions on a Tencent map and navigates to them. initData reads the
 * BillDetailResponseDto extra and adds markers for the order's real-time position and the customer
 * address. LocationHelper, started from initView, reports the user's own position about every 30
 * seconds; each fix adds a marker and recentres the map. The orientation sensor turns that
 * marker's icon to the current heading. For bill types other than 2, a title-bar button opens
 * BillFeedbackDeliveredActivity with request code 100, and an OK result from it closes this screen
 * as well.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.navi.NavigationHelper;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.mrdAndroidlogin.util.ToastUtils;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class BillTraceActivity extends BaseActivity implements
        SensorEventListener {

    private MapView mapView;
    private TencentMap tencentMap;
    private LocationHelper locationHelper;
    private BillDetailResponseDto billDetail;
    private Button navButton;
    private Button copyAddressButton;
    /**
     * Set only by the location success callback, so they stay 0.0 until the first fix; a
     * navigation started before then uses (0, 0) as its start point.
     */
    private double currentLatitude;
    private double currentLongitude;
    private SensorManager sensorManager;
    /**
     * Heading the icon was last rotated to, used as the start angle of the next rotation; it is 0
     * before the first sensor event.
     */
    private float lastAzimuth = 0f;
    /**
     * One view serves as the marker view of every current-position marker and as the target of the
     * compass rotation, so turning it turns the marker.
     */
    private ImageView locationIcon;

    /**
     * Called from initData only when the bill type is not 2, and only after billDetail has been
     * read, since the click handler reads it.
     */
    public void initFeedbackButton() {

        setRightButton("配送异常反馈", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BillTraceActivity.this,
                        BillFeedbackDeliveredActivity.class);
                intent.putExtra("orderNo", billDetail.getBillNo());
                intent.putExtra("orderId", billDetail.getOrderId());
                // The flag is true only for delivery status 1; every other status sends false.
                if (billDetail.getDeliveryStatus() == 1) {
                    intent.putExtra("isDelivery", true);
                } else {
                    intent.putExtra("isDelivery", false);
                }
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.BillTraceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_trace);
        setBarTitle("订单轨迹");// 设置标题栏
        initTitleBar();// 初始化标题栏
        // initView must run first: it creates tencentMap, which the markers added in initData
        // need, and it starts locating, whose callback also draws on the map. bindClickListeners
        // comes last because it uses the buttons found in initView.
        initView(savedInstanceState);// 初始化控件
        initData(savedInstanceState);// 初始化数据
        bindClickListeners();// 绑定监听事件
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
        // 停止定位服务
        locationHelper.stopLocation();
        mapView.onDestroy();
        // Unregistering ends the onSensorChanged calls that would otherwise keep animating the
        // icon after the activity is gone.
        sensorManager.unregisterListener(this);
        sensorManager = null;
        super.onDestroy();
    }

    public void initView(Bundle savedInstanceState) {
        navButton = (Button) findViewById(R.id.btn_navi);
        copyAddressButton = (Button) findViewById(R.id.btn_copy_address);
        locationIcon = new ImageView(this);
        locationIcon.setBackground(getResources().getDrawable(
                R.drawable.menu_user_location_ico));
        mapView = (MapView) findViewById(R.id.mam_map_view);
        // The saved state must reach the map view before getMap is called, and tencentMap must
        // exist before the location callback can use it.
        mapView.onCreate(savedInstanceState);
        tencentMap = mapView.getMap();

        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }

        });

        // 初始化定位工具类
        initLocationHelper();

        // 启动定位
        startLocating();
    }

    public void initData(Bundle savedInstanceState) {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Orientation events arrive at the game rate; values[0] of each is the azimuth that
        // onSensorChanged turns the icon to.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

        if (getIntent().getExtras() != null) {
            billDetail = (BillDetailResponseDto) getIntent().getExtras()
                    .getSerializable("BillDetailResponseDto");
            if (billDetail.getBillType() != 2) {
                initFeedbackButton();
            }
            // Marker type 3 is the real-time order position; only the latitude string is tested,
            // so the longitude must then hold a parseable number too, or parseDouble throws.
            if (!TextUtils.isEmpty(billDetail.getOrderRealTimeLatitude())) {
                addAddressMarker(
                        Double.parseDouble(billDetail
                                .getOrderRealTimeLatitude()),
                        Double.parseDouble(billDetail
                                .getOrderRealTimeLongitude()), 3);
            }

            // Type 1 is the customer address; when both positions are present, both markers are
            // drawn.
            if (!TextUtils.isEmpty(billDetail.getCustomerAddressLatitude())) {
                addAddressMarker(
                        Double.parseDouble(billDetail
                                .getCustomerAddressLatitude()),
                        Double.parseDouble(billDetail
                                .getCustomerAddressLongitude()), 1);
            }
        }
    }

    public void bindClickListeners() {
        navButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getNavigationTarget returns null when neither position has a latitude; the user
                // is told there is no destination and no navigation starts.
                LatLng latLng = getNavigationTarget();
                if (latLng == null) {
                    ToastUtils.showToast(context, "目的地暂无，无法启动导航",
                            Toast.LENGTH_SHORT);
                    return;
                }

                NavigationHelper navigator = new NavigationHelper(context);
                // The route starts at the last fix stored by the location callback and ends at the
                // chosen target.
                navigator.setRoute(currentLatitude, currentLongitude,
                        "当前位置", latLng.getLatitude(), latLng.getLongitude(),
                        "终点");
                navigator.startNavigation();
            }
        });

        copyAddressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the feedback screen closes this one; cancelling it leaves
        // the trace open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    // 打标记(当前位置)
    private void addLocationMarker(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        tencentMap.addMarker(new MarkerOptions().position(latLng).markerView(
                locationIcon));
    }

    /**
     * addressType picks the icon: 1 uses the receipt-position drawable, 3 the delivery-position
     * drawable, and any other value leaves the marker view without a background.
     */
    private void addAddressMarker(double latitude, double longitude, int addressType) {
        ImageView imageView = new ImageView(this);
        if (addressType == 1) {
            imageView.setBackground(getResources().getDrawable(
                    R.drawable.speedjdinstalled_receipt_position));
        }
        if (addressType == 3) {
            imageView.setBackground(getResources().getDrawable(
                    R.drawable.speedjdinstalled_delivery_position));

        }
        LatLng latLng = new LatLng(latitude, longitude);
        tencentMap.addMarker(new MarkerOptions().position(latLng).markerView(
                imageView));
    }

    /**
     * Prefers the real-time order position over the customer address: with both set, navigation
     * goes to the real-time one. Returns null if neither latitude is filled in.
     */
    public LatLng getNavigationTarget() {
        if (!TextUtils.isEmpty(billDetail.getOrderRealTimeLatitude())) {
            return new LatLng(
                    Double.parseDouble(billDetail.getOrderRealTimeLatitude()),
                    Double.parseDouble(billDetail.getOrderRealTimeLongitude()));
        }

        if (!TextUtils.isEmpty(billDetail.getCustomerAddressLatitude())) {
            return new LatLng(Double.parseDouble(billDetail
                    .getCustomerAddressLatitude()), Double.parseDouble(billDetail
                    .getCustomerAddressLongitude()));
        }

        return null;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 初始化定位工具类
     */
    private void initLocationHelper() {
        // Anonymous subclass whose callbacks update the coordinates read by the navigate button
        // and draw on tencentMap, so it is built after the map exists.
        locationHelper = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo locationInfo) {
                currentLatitude = locationInfo.getLatitude();
                currentLongitude = locationInfo.getLongitude();
                addLocationMarker(currentLatitude, currentLongitude);
                // 移动地图中心点到当前位置
                LatLng latLng = new LatLng(currentLatitude, currentLongitude);
                tencentMap.setCenter(latLng);
            }

            @Override
            protected void onFail(int errorCode, String errorInfo) {
                // A failed fix only dismisses the progress dialog; the last known coordinates are
                // kept.
                NetworkConstant.getDialog().dismissDialog(BillTraceActivity.this);
            }
        };
    }

    /**
     * 启动定位，每30秒进行一次定位
     */
    private void startLocating() {
        // 30 * 1000 is the interval in milliseconds, so a new fix, with its marker and recentring,
        // comes about every 30 seconds.
        locationHelper.startLocation(30 * 1000, true);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float[] values = event.values;
            float azimuth = event.values[0]; // 当前的方位角
            // 设置旋转实现
            RotateAnimation rotateAnim = new RotateAnimation(lastAzimuth,
                    azimuth, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Rotates about the icon's centre over 200 ms from the previous heading; for example,
            // lastAzimuth 30 and azimuth 90 turn it 60 degrees. setFillAfter keeps the final
            // angle, so the icon does not snap back.
            rotateAnim.setDuration(200);
            rotateAnim.setFillAfter(true);

            locationIcon.startAnimation(rotateAnim);

            // Saving the heading makes the next animation start where this one ends.
            lastAzimuth = azimuth;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
