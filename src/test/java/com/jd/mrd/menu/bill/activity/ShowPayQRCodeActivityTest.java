/*
 * Collects payment while finishing install bill B7202, whose finish screen shows the satisfied-pay
 * section. filledIn opens that screen, waits for it to load, sets the location and machine code,
 * and adds one charge of 80 yuan. The tests then pay in one of two ways: the QR code screen, which
 * queries the result, or the engineer's POST pay page. The helpers read and edit the backend store
 * directly. whitelist must run before the screen asks for a pay URL, and a test marks a payment as
 * paid on the store. setUp starts the backend and signs in before each test, and tearDown stops
 * it.
 */
package com.jd.mrd.menu.bill.activity;

import static com.jd.mrd.menu.bill.activity.FinishTestSupport.bill;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.finishIntentFromPendingFeedback;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.locate;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.open;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.shown;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.signInWithDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.PostGetReqWebViewActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Collecting the payment when an install bill of satisfied pay is finished: the pay URL, its
 * whitelist, the QR code screen and its result, and the engineer paying on the POST page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPayQRCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signInWithDevice();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /** The pay URL whitelist the app configuration hands out. */
    private static void whitelist(String url) {
        JSONObject conf = Backend.store().find("appConfs", "confKey", "jrUrlWhiteList");
        if (conf == null) {
            conf = new JSONObject();
            conf.put("confKey", "jrUrlWhiteList");
            Backend.store().list("appConfs").add(conf);
        }
        conf.put("confValue", "{\"urls\":[\"" + url + "\"]}");
    }

    private static String gateway() {
        // The gateway base address comes from a system property. The expected pay URLs are this
        // address followed by the cashdesk pay path.
        return System.getProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    /** B7202's finish screen with the machine code and one bracket (80 yuan) filled in. */
    private static NewFinishInstallServiceActivity filledIn() throws Exception {
        Intent intent = finishIntentFromPendingFeedback("B7202", 0);
        NewFinishInstallServiceActivity screen = open(NewFinishInstallServiceActivity.class, intent);
        // The remark row becoming visible marks that the screen has loaded the bill. The
        // satisfied-pay row must be visible by then.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.remark_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.satisfied_pay_ll).getVisibility());
        locate(39.9831, 116.3151);
        ((EditText) screen.findViewById(R.id.scan_machine_code_nophoto_et)).setText("WH-60-0012");
        LinearLayout charges = screen.findViewById(R.id.installChargeItems_ll);
        // One tap on the first charge item's add icon makes the 80 yuan total. That total is
        // checked later as "80.00" on the QR screen and as 8000 in the POST form.
        charges.getChildAt(0).findViewById(R.id.item_charge_one_add_iv).performClick();
        return screen;
    }

    /**
     * Polls until the shadow hands out a started intent, keeping it in a one-element array because
     * the lambda cannot assign a local.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theCustomerPaysByQrCodeAndTheBillIsFinished() throws Exception {
        NewFinishInstallServiceActivity screen = filledIn();

        screen.findViewById(R.id.scan_pay_btn).performClick();
        Intent qrIntent = nextStarted(screen);
        assertEquals(ShowPayQRCodeActivity.class.getName(), qrIntent.getComponent().getClassName());
        // The QR screen gets the cash desk URL with a trade number, built on the gateway from the
        // system property.
        assertTrue(qrIntent.getStringExtra("cash_desk_url").startsWith(gateway() + "/cashdesk/CashDesk/pay?tradeNum="));

        ShowPayQRCodeActivity qr = open(ShowPayQRCodeActivity.class, qrIntent);
        assertEquals("80.00元", ((TextView) qr.findViewById(R.id.speedjdinstalled_tv_cost_amt)).getText().toString());
        // A query made before payment brings up ConfirmDialog2 saying the payment is still due,
        // and the bill stays in FEEDBACK.
        qr.findViewById(R.id.speedjdinstalled_btn_query_result).performClick();
        TestSupport.idleUntil(() -> shown(ConfirmDialog2.class) != null);
        assertEquals("尚未支付，请继续完成支付",
                ((TextView) shown(ConfirmDialog2.class).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("FEEDBACK", bill("B7202").getString("state"));

        // The customer pays: only a test marks a payment paid, on the store.
        JSONObject payment = Backend.store().find("payments", "billNo", "B7202");
        // The store's payment record for B7202 holds the same 80.00 shown on the QR screen.
        assertEquals("80.00", payment.getString("amount"));
        payment.put("paid", true);
        qr.findViewById(R.id.speedjdinstalled_btn_query_result).performClick();
        // Once the payment is marked paid, a second query finishes the QR screen with RESULT_OK
        // and the bill becomes FINISH.
        TestSupport.idleUntil(qr::isFinishing);

        assertEquals("支付成功，完成服务成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertEquals("FINISH", bill("B7202").getString("state"));
        assertEquals("WH-60-0012", bill("B7202").getJSONObject("feedback").getJSONObject("billCodeMap").getString("2"));
        // The QR screen's result is handed back with no data, and RESULT_OK alone makes the finish
        // screen close.
        shadowOf(screen).receiveResult(qrIntent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPayUrlOffTheWhitelistOpensNothing() throws Exception {
        // Whitelists only a prefix that the gateway's pay URL does not start with.
        whitelist("https://cashier.elsewhere.example/");
        NewFinishInstallServiceActivity screen = filledIn();

        screen.findViewById(R.id.scan_pay_btn).performClick();
        // The rejection is shown as a toast after the asynchronous request, so the test waits for
        // that toast text.
        TestSupport.idleUntil(() -> "返回的URL无效".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("返回的URL无效", ShadowToast.getTextOfLatestToast());
        // The rejected URL starts nothing, and the finish screen stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theEngineerPaysOnThePostedPayPage() throws Exception {
        NewFinishInstallServiceActivity screen = filledIn();

        screen.findViewById(R.id.engineer_pay_btn).performClick();
        Intent page = nextStarted(screen);

        assertEquals(PostGetReqWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("POST", page.getStringExtra("requestMethod"));
        assertTrue(page.getStringExtra("requestUrl").startsWith(gateway() + "/cashdesk/CashDesk/pay?tradeNum="));
        String form = page.getStringExtra("requestParam");
        // The trade number in the POST form must match the one in the store's payment record for
        // B7202.
        String tradeNum = Backend.store().find("payments", "billNo", "B7202").getString("tradeNum");
        assertTrue(form, form.contains("tradeNum=" + tradeNum));
        // The form sends the amount in hundredths: 80.00 × 100 gives amount=8000.
        assertTrue(form, form.contains("amount=8000"));
        assertNotNull(open(PostGetReqWebViewActivity.class, page));
        // Opening the engineer's pay page drops the draft cached under B7202_3.
        assertNull("the draft is dropped", com.jd.mrd.menu.utils.FeedbackCacheUtil.getCache("B7202_3"));
    }
}
