/*
 * Shows an order's track on a map fragment, with a feedback link that opens the exception-feedback
 * screen for the same order. onCreate sets the title and feedback view, then initData finds or
 * creates the TencentMapFragment. initData also passes it the "latlngs" and "orderId" arguments
 * and adds it under FRAGMENT_TAG, and the click listener is wired last. The coordinate string
 * survives recreation through the "save" key written in onSaveInstanceState. Order number, id and
 * delivery flag are read again from the launching Intent each time.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.fragment.TencentMapFragment;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

public class ReservationMapActivity extends BaseActivity {
    /**
     * Used both to add the map fragment and to find it again after recreation, so both uses must
     * share this one value.
     */
    private static final String FRAGMENT_TAG = "map_fragment";

    private TencentMapFragment mapFragment;
    /**
     * Coordinate string handed to the map fragment; kept across recreation under the "save" key.
     */
    private String latlngs;

    private String orderNo;
    private String orderId;
    private TextView feedbackView;
    private boolean isDelivery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationMapActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedjdinstalled_appintment_map_layout);

        initViews(savedInstanceState);
        initData(savedInstanceState);

        initListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        //初始化标题
        initTitleBar();
        setBarTitle("订单轨迹");

        feedbackView = (TextView) findViewById(R.id.ex_feedback_tv);

    }

    /**
     * Order matters: mapFragment must be assigned here before the argument and add steps below
     * dereference it.
     */
    public void initData(Bundle savedInstanceState) {
        //避免activity重建时重复创建fragment
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the fragment under
            // FRAGMENT_TAG, so it is reused rather than a second one being created.
            mapFragment = (TencentMapFragment) getSupportFragmentManager().
                    findFragmentByTag(FRAGMENT_TAG);
        } else if (mapFragment == null) {
            mapFragment = new TencentMapFragment();
        }
        if (savedInstanceState != null) {
            latlngs = savedInstanceState.getString("save");
        } else {
            latlngs = getIntent().getStringExtra("latlngs");
        }

        orderNo = getIntent().getStringExtra("orderNo");
        orderId = getIntent().getStringExtra("orderId");
        isDelivery = getIntent().getBooleanExtra("isDelivery", false);

        if(!TextUtils.isEmpty(latlngs)){
            Bundle args = new Bundle();
            args.putString("latlngs", latlngs);
            args.putString("orderId", orderId);
            // Arguments go only to a new, not-yet-added fragment; a restored fragment keeps the
            // arguments it was saved with.
            if (savedInstanceState == null && !mapFragment.isAdded()) {
                mapFragment.setArguments(args);
            }
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (android.os.Build.VERSION.SDK_INT >= 17) {

            if (!mapFragment.isAdded() && !isFinishing() && !isDestroyed()) {
                // commitAllowingStateLoss lets the add go through even after state has been saved,
                // at the cost of losing the transaction if the activity is then killed.
                ft.add(R.id.content_layout, mapFragment, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } else {
            if (!mapFragment.isAdded() && !isFinishing()) {
                ft.add(R.id.content_layout, mapFragment, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    public void initListeners() {
        feedbackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Forwards the same order number, id and delivery flag this screen was started with.
        if (v == feedbackView) {
            Intent cannelIntent = new Intent();
            cannelIntent.setClass(this, DeliveryExFeedback.class);
            cannelIntent.putExtra("orderNo", orderNo);
            cannelIntent.putExtra("orderId", orderId);
            cannelIntent.putExtra("isDelivery", isDelivery);
            startActivity(cannelIntent);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only latlngs is saved; the other fields are read from the Intent again in initData.
        outState.putString("save", latlngs);
    }
}
