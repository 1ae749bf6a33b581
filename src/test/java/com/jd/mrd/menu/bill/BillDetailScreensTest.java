/*
 * Opens the bill detail screens straight from intents built by detail(), signed in against a
 * per-test backend, and follows each screen into the screens it launches. open() is used to build
 * an activity from an intent, started() to take the intent a screen launched, and bill() to read
 * the stored bill whose fields are asserted. Most tests first idle until a text view fills,
 * because the detail data arrives after setup. The location test also grants the permission and
 * enables GPS before its screen opens.
 */
package com.jd.mrd.menu.bill;

import static com.jd.mrd.menu.bill.BillTestSupport.bill;
import static com.jd.mrd.menu.bill.BillTestSupport.open;
import static com.jd.mrd.menu.bill.BillTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevo.flutterwangmasteryijia.yijia.GoodDetailListActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.BannerDetailActivity;
import com.jd.mrd.menu.bill.activity.BillDetailActivity;
import com.jd.mrd.menu.bill.activity.BillFeedbackDeliveredActivity;
import com.jd.mrd.menu.bill.activity.BillNewSearchActivity;
import com.jd.mrd.menu.bill.activity.BillTraceActivity;
import com.jd.mrd.menu.bill.activity.EditRemarkActivity;
import com.jd.mrd.menu.bill.activity.NewFinishInstallServiceActivity;
import com.jd.mrd.menu.bill.activity.PendingAppointActivity;
import com.jd.mrd.menu.bill.activity.PendingFeedbackActivity;
import com.jd.mrd.menu.bill.activity.SafeTipsActivity;
import com.jd.mrd.wangmaster.TestSupport;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The bill screens: appointment detail (remark, trace map), feedback detail and completed detail. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /** The intent a list row builds for a bill. */
    private static Intent detail(Class<? extends Activity> screen, String billNo, int billType) {
        // Only billNo and billType are set, so each screen has to load everything else from the
        // backend itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("billNo", billNo);
        intent.putExtra("billType", billType);
        return intent;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id does not belong to a TextView, and
        // NullPointerException if the view is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void appointmentDetailShowsTheCustomerAndKeepsTheEngineersRemark() throws Exception {
        PendingAppointActivity screen = open(PendingAppointActivity.class, detail(PendingAppointActivity.class, "B7001", 0));
        // Waiting on the address text ties the checks below to the bill detail having loaded.
        TestSupport.idleUntil(() -> text(screen, R.id.activity_pending_appoint_customerAddress_tv).length() > 0);
        assertEquals("北京市朝阳区望京街10号", text(screen, R.id.activity_pending_appoint_customerAddress_tv));

        screen.findViewById(R.id.activity_pending_appoint_remark_tv).performClick();
        Intent editIntent = started(screen);
        EditRemarkActivity edit = open(EditRemarkActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.activity_editRemark_et)).setText("");
        edit.findViewById(R.id.activity_editRemark_commit_btn).performClick();
        assertEquals("备注不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.activity_editRemark_et)).setText("带梯子上门");
        edit.findViewById(R.id.activity_editRemark_commit_btn).performClick();
        // The editor finishing is taken as the sign that the save returned; only then is the
        // stored remark read.
        TestSupport.idleUntil(edit::isFinishing);
        assertEquals("带梯子上门", bill("B7001").getString("websiteRemark"));

        // Robolectric does not route the editor's result back to the detail screen. RESULT_OK is
        // therefore delivered by hand against the same intent, and that is what makes the detail
        // screen show the new remark.
        shadowOf(screen).receiveResult(editIntent, Activity.RESULT_OK, new Intent());
        TestSupport.idleUntil(() -> "带梯子上门".equals(text(screen, R.id.activity_pending_appoint_remark_tv)));
        assertEquals("带梯子上门", text(screen, R.id.activity_pending_appoint_remark_tv));
    }

    @Test
    public void theTraceMapLeadsToTheDeliveryExceptionReport() throws Exception {
        PendingAppointActivity screen = open(PendingAppointActivity.class, detail(PendingAppointActivity.class, "B7001", 0));
        TestSupport.idleUntil(() -> text(screen, R.id.activity_pending_appoint_customerAddress_tv).length() > 0);

        ((MapView) screen.findViewById(R.id.activity_pending_appoint_map)).getMap().getOnMapClickListener().onMapClick(null);
        BillTraceActivity trace = open(BillTraceActivity.class, started(screen));
        trace.findViewById(R.id.tv_bar_titel_right).performClick();
        Intent reportIntent = started(trace);
        // The report opens in delivery mode. Its commit stores one exception, whose remark and
        // result code 1 are read back from the first entry of the bill's deliveryExceptions array.
        assertTrue(reportIntent.getBooleanExtra("isDelivery", false));
        BillFeedbackDeliveredActivity report = open(BillFeedbackDeliveredActivity.class, reportIntent);
        ((EditText) report.findViewById(R.id.feedback_delivered_remark_et)).setText("外包装破损");
        report.findViewById(R.id.feedback_delivered_commit_btn).performClick();
        TestSupport.idleUntil(report::isFinishing);

        assertEquals("外包装破损", bill("B7001").getJSONArray("deliveryExceptions").getJSONObject(0).getString("remark"));
        assertEquals("1", bill("B7001").getJSONArray("deliveryExceptions").getJSONObject(0).getString("deliveredResultCode"));
    }

    @Test
    public void aBillWaitingForItsOrderLeadsToTheSearch() throws Exception {
        PendingFeedbackActivity screen = open(PendingFeedbackActivity.class, detail(PendingFeedbackActivity.class, "B7007", 1));
        View intercept = screen.findViewById(R.id.layout_intercept);
        // B7007, opened with billType 1, shows the intercept layout once it has loaded. Its go
        // button starts the search with the bill's order number.
        TestSupport.idleUntil(() -> intercept.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.tv_intercept_go).performClick();
        Intent search = started(screen);
        assertEquals(BillNewSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("O9006", search.getStringExtra("orderNo"));
    }

    @Test
    public void completedRepairShowsPhotosChargesAndParts() throws Exception {
        BillDetailActivity screen = open(BillDetailActivity.class, detail(BillDetailActivity.class, "B7008", 1));
        // The parts list text is the field the test waits on; the other fields are then read at
        // once.
        TestSupport.idleUntil(() -> text(screen, R.id.activity_bill_detail_partslist_tv).length() > 0);

        assertEquals("1", text(screen, R.id.activity_bill_detail_partslist_tv));
        assertEquals("实收金额：￥85.00", text(screen, R.id.activity_bill_detail_actualCharge_tv));
        // The three photo rows are counted through the adapter, so no layout pass is needed.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.activity_bill_detail_billPicList_recv)).getAdapter().getItemCount());
        assertEquals("北京市通州区新华大街20号", text(screen, R.id.activity_bill_detail_customerAddress_tv));
    }

    @Test
    public void appointmentDetailOpensTheSafetyTipsAndTheProductPage() throws Exception {
        PendingAppointActivity screen = open(PendingAppointActivity.class, detail(PendingAppointActivity.class, "B7001", 0));
        TextView tip = screen.findViewById(R.id.activity_pending_appoint_installTip_tv);
        TestSupport.idleUntil(() -> tip.getText().length() > 0);

        // A long safety tip is cut short; its link shows the whole of it.
        Spanned shown = (Spanned) tip.getText();
        // The first ClickableSpan in the shortened tip is its link. Calling onClick directly
        // stands in for a tap on the span.
        ClickableSpan more = shown.getSpans(0, shown.length(), ClickableSpan.class)[0];
        more.onClick(tip);
        Intent tips = started(screen);
        assertEquals(SafeTipsActivity.class.getName(), tips.getComponent().getClassName());
        // The expected text is the whole installTip from the requiredParamConfigs record for
        // B7001, so the extra must carry the full tip, not the shortened one on screen.
        assertEquals(Backend.store().find("requiredParamConfigs", "billNo", "B7001").getString("installTip"),
                tips.getStringExtra("content"));

        screen.findViewById(R.id.activity_pending_appoint_productSkuName_tv).performClick();
        Intent product = started(screen);
        assertEquals(BannerDetailActivity.class.getName(), product.getComponent().getClassName());
        // Tapping the product name opens the web screen, with the SKU page's URL passed in
        // WEB_URL.
        assertEquals("https://wangmaster.example/sku/100012043978", product.getStringExtra("WEB_URL"));
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A new Location carries time zero, so the current clock is stamped on it to give the
        // position a present timestamp.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void feedbackDetailChecksTheLivePositionAndPunchesInAtTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and an enabled GPS provider are in place before the screen opens, so the
        // screen can listen for positions from its first start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PendingFeedbackActivity screen = open(PendingFeedbackActivity.class, detail(PendingFeedbackActivity.class, "B7006", 0));
        TestSupport.idle();
        View tip = screen.findViewById(R.id.activity_pending_feedback_tip_tv);

        assertEquals(View.VISIBLE, tip.getVisibility());

        // At the customer's home the live check passes and the warning goes; the engineer punches in.
        shadowOf(locations).simulateLocation(at(39.9157, 116.3603));
        TestSupport.idleUntil(() -> tip.getVisibility() == View.GONE);
        assertEquals(View.GONE, tip.getVisibility());

        screen.findViewById(R.id.activity_pending_feedback_punch_tv).performClick();
        // homePunchTime stays null until the punch reaches the backend, so the wait polls the
        // stored bill.
        TestSupport.idleUntil(() -> bill("B7006").getString("homePunchTime") != null);
        assertNotNull(bill("B7006").getString("homePunchTime"));

        // The finishing and goods screens are the next issue's; they open from here.
        screen.findViewById(R.id.activity_pending_feedback_finishService_tv).performClick();
        // Each launch is checked right after its own click, before the next tap.
        assertEquals(NewFinishInstallServiceActivity.class.getName(), started(screen).getComponent().getClassName());
        screen.findViewById(R.id.activity_pending_feedback_see_goods_tv).performClick();
        assertEquals(GoodDetailListActivity.class.getName(), started(screen).getComponent().getClassName());
    }
}
