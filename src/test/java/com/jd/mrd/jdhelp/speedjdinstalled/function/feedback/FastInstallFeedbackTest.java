/*
 * Robolectric tests that drive the express-install feedback screen against the in-process backend
 * that TestSupport starts for each test. The backend store holds order IM5004, and tests read and
 * edit that order both before opening the screen and after acting on it. Each test opens the
 * screen from the order list's row button and waits for the customer name to load. It then works
 * the views inside the tagged fragments and checks toasts, dialogs, started intents and the
 * store's fields. setUp clears the session cache values the pay flow uses, so every test starts
 * with no cached URL whitelist; tearDown stops the backend.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.OrderLists;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ChanghongCaptureActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.FeedbackNewActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ImageInfoActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ShowPayQRCodeActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.DeliveryExFeedback;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationMapActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache;
import com.jd.mrd.wangmaster.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import backend.Backend;

/**
 * The express-install feedback screen opened from the list of orders to report: the order's
 * detail and the time left to reach the customer, scan-to-pay with its pay result, rebooking, and
 * the delivery exception report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class FastInstallFeedbackTest {

    /** Collects the pay-success events (id 100) the pay screen posts. */
    public static class Events {
        /**
         * Filled on EventBus's posting thread; the pay test reads it only after unregistering,
         * once the dialog's button click has been idled through.
         */
        final List<MessageEvent> received = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            // Only id 100 is kept, so other MessageEvents posted during a test cannot change the
            // single-event count the pay test asserts.
            if (event.getMessageId() == 100) {
                received.add(event);
            }
        }
    }

    /**
     * Runs before every test: a fresh backend, then the session cache reset so values left by an
     * earlier test cannot skip the whitelist fetch or the session key steps.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        AppSessionCache.setLoginSessionKeyTimes(0);
        AppSessionCache.setNewLoginSessionKeyUrl(null);
        // Null here forces the first pay click to fetch the whitelist; the pay tests wait for this
        // key to become non-null before clicking again.
        AppSessionCache.putCacheString("jrUrlWhiteList", null);
        AppSessionCache.setServerCodeTime(0);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * The same store object the backend serves from, so the tests' puts on it (due time, flags,
     * paid) are what the screen gets on its next request.
     */
    private static JSONObject order() {
        return Backend.store().find("serviceOrders", "imOrderId", "IM5004");
    }

    /** The engineer has to be at the customer's by this many seconds from now. */
    private static void dueIn(long seconds) {
        // A fixed GMT+08:00 zone makes the string mean the same instant on any test machine.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // The format drops milliseconds, so the extra half second keeps the truncated time from
        // landing below the asked count; dueIn(3730) is 1 h 2 min 10 s ahead, so hours read 01 and
        // minutes 02.
        order().put("latestHomeBefore", format.format(new Date(System.currentTimeMillis() + seconds * 1000 + 500)));
    }

    private static String text(android.app.Activity screen, int id) {
        // Casts the found view, so the id must name a TextView or a subclass such as EditText.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static FeedbackNewActivity openIM5004() throws Exception {
        // Opens list tab "2", taps IM5004's feedback button on the install list and takes the
        // activity it started.
        final FeedbackNewActivity screen = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.INSTALL, "IM5004",
                R.id.feedback_btn, FeedbackNewActivity.class).get();
        // The customer name appears only once the detail request has come back, so later lookups
        // see a filled screen.
        TestSupport.idleUntil(() -> "孙丽".equals(text(screen, R.id.customer_name_text)));
        return screen;
    }

    private static View fragment(FeedbackNewActivity screen, String tag) {
        // Throws NullPointerException when no fragment with that tag has been added.
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Waits for the dialog whose message starts so (the loading dialog comes and goes before it). */
    private static AlertDialog dialogSaying(final String start) throws Exception {
        // Polls the latest dialog and matches on its message prefix, so the loading dialog and
        // dialogs with other text are passed over.
        TestSupport.idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && shadowOf(dialog).getMessage() != null
                    && shadowOf(dialog).getMessage().toString().startsWith(start);
        });
        // idleUntil returns as soon as the check holds, so the latest dialog here is the one that
        // matched.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent nextForResult(android.app.Activity screen) {
        // Pops one queued for-result start; null means the queue is empty, which the draining
        // loops below stop on.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    /**
     * Grants fine location, enables GPS and pushes one fix stamped with the current time for the
     * screen to read.
     */
    private static void engineerAt(double latitude, double longitude) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    @Test
    public void theDetailComesWithTheTimeLeftCountingDown() throws Exception {
        // 3730 s is 62 min 10 s, so the first shown values are 01 hours, 02 minutes and
        // single-digit seconds.
        dueIn(3730);
        final FeedbackNewActivity screen = openIM5004();
        assertEquals("80012004", text(screen, R.id.order_text));
        assertEquals("200", ((TextView) fragment(screen, "completeFragment").findViewById(R.id.charge_total_edit))
                .getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_time_layout).getVisibility());
        // Hours stay empty until the countdown's first update, so wait for that before reading the
        // fields.
        TestSupport.idleUntil(() -> !text(screen, R.id.hour_tv).isEmpty());
        assertEquals("01", text(screen, R.id.hour_tv));
        assertEquals("02", text(screen, R.id.minute_tv));
        // The message argument prints the actual seconds text if it is not two digits starting
        // with 0.
        assertTrue(text(screen, R.id.second_tv), text(screen, R.id.second_tv).matches("0\\d"));
        final String first = text(screen, R.id.second_tv);
        // Waits for the next tick to change the seconds.
        TestSupport.idleUntil(() -> !first.equals(text(screen, R.id.second_tv)));
        // Both ints widen to double with delta 1, so any value from first - 2 to first passes:
        // e.g. first 07 accepts 05, 06 or 07.
        assertEquals(Integer.parseInt(first) - 1, Integer.parseInt(text(screen, R.id.second_tv)), 1);
    }

    @Test
    public void noCountdownOnceTheTimeIsUp() throws Exception {
        // Due a minute ago, so the time left is already negative.
        dueIn(-60);
        FeedbackNewActivity screen = openIM5004();
        // Several idle passes give a countdown the chance to fill the field; the hour field
        // staying empty shows none ran.
        for (int i = 0; i < 5; i++) {
            TestSupport.idle();
        }
        assertEquals("", text(screen, R.id.hour_tv));
    }

    @Test
    public void scanToPayShowsTheCodeAndTheResultOnceTheCustomerHasPaid() throws Exception {
        engineerAt(39.97, 116.49);
        FeedbackNewActivity screen = openIM5004();
        View complete = fragment(screen, "completeFragment");
        // With the actual cost empty the click stops at validation with a toast.
        complete.findViewById(R.id.kfsmfk_btn).performClick();
        assertEquals("实际费用不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) complete.findViewById(R.id.charge_actual_edit)).setText("200");
        ((EditText) complete.findViewById(R.id.code_et)).setText("771203");
        // The first filled click fetches the whitelist and toasts that the pay page address is
        // invalid; the click after it, with the list cached, gets through.
        complete.findViewById(R.id.kfsmfk_btn).performClick();
        // the pay page's address is checked against the whitelist, fetched on the first try
        TestSupport.idleUntil(() -> AppSessionCache.getCacheString("jrUrlWhiteList") != null);
        assertEquals("返回的URL无效", ShadowToast.getTextOfLatestToast());
        complete.findViewById(R.id.kfsmfk_btn).performClick();
        final Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> {
            // Drains every queued for-result start and keeps the pay QR screen's intent, since
            // other screens may be queued beside it.
            for (Intent next = nextForResult(screen); next != null; next = nextForResult(screen)) {
                if (ShowPayQRCodeActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        Intent qr = started[0];
        assertNotNull(qr);

        // Robolectric does not launch started activities, so the pay screen is built by hand from
        // the captured intent.
        ShowPayQRCodeActivity pay = Robolectric.buildActivity(ShowPayQRCodeActivity.class, qr).setup().get();
        assertEquals("200元", text(pay, R.id.speedjdinstalled_tv_cost_amt));
        assertNotNull(((ImageView) pay.findViewById(R.id.speedjdinstalled_iv_qrcode)).getDrawable());
        // Cleared so dialogSaying cannot match a dialog left from the feedback screen.
        ShadowAlertDialog.reset();
        Events events = new Events();
        // Registered on the process-wide default bus before the query; the finally block
        // unregisters it even when an assertion fails, so later tests do not deliver to it.
        EventBus.getDefault().register(events);
        try {
            pay.findViewById(R.id.speedjdinstalled_btn_query_result).performClick();
            // The result dialog appears after the query's loading dialog, hence the prefix wait.
            AlertDialog result = dialogSaying("服务单号");
            assertEquals("服务单号：IM5004客户尚未支付", shadowOf(result).getMessage().toString());
            result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            // An unpaid answer posts no pay-success event.
            assertTrue(events.received.isEmpty());

            // the customer pays at the cash desk the QR code leads to: only a test marks it paid, on the store
            assertTrue(qr.getStringExtra("cash_desk_url").contains("/cashdesk/CashDesk/pay?tradeNum="));
            // Marks the store's pay order paid, so the next query answers success.
            Backend.store().find("payOrders", "imOrderId", "IM5004").put("paid", true);
            // Reset again because the unpaid dialog starts with the same prefix and would
            // otherwise match at once.
            ShadowAlertDialog.reset();
            pay.findViewById(R.id.speedjdinstalled_btn_query_result).performClick();
            result = dialogSaying("服务单号");
            assertEquals("服务单号：IM5004支付成功", shadowOf(result).getMessage().toString());
            result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Exactly one event: the success dialog's button posts it once, and its message is 2.
        assertEquals(1, events.received.size());
        assertEquals(2, events.received.get(0).getMessage());
        // the paid pay screen closes, and the feedback screen with it
        assertTrue(pay.isFinishing());
        // Results are not routed between activities here, so the pay screen's result code is
        // handed back to the feedback screen by hand.
        shadowOf(screen).receiveResult(qr, shadowOf(pay).getResultCode(), null);
        assertTrue(screen.isFinishing());
        // The completed feedback leaves the order at stage "done" with the actual cost saved.
        assertEquals("done", order().getString("stage"));
        assertEquals("200", order().getJSONObject("feedback").getString("actualCost"));
    }

    @Test
    public void aMachineBarcodeIsScannedWithItsPictureWhichOpensLargeAndGoesWithTheResult() throws Exception {
        // Both flags are set on the stored order before opening, so the detail the screen loads
        // asks for the machine barcode and its picture.
        order().put("isBarcodeRequired", "1000000");
        order().put("isPictureRequired", "1000000");
        order().put("satisfyPayFlag", 0);
        engineerAt(39.97, 116.49);
        final FeedbackNewActivity screen = openIM5004();
        final View complete = fragment(screen, "completeFragment");
        assertEquals(View.VISIBLE, complete.findViewById(R.id.machine_layout).getVisibility());
        complete.findViewById(R.id.machine_image).performClick();
        // With no picture yet, tapping the machine image starts the barcode capture screen.
        Intent scan = nextForResult(screen);
        assertEquals(ChanghongCaptureActivity.class.getName(), scan.getComponent().getClassName());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x20 PNG stands for the captured barcode picture; its bytes go back in the result
        // with the read code.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen).receiveResult(scan, android.app.Activity.RESULT_OK,
                new Intent().putExtra("barcode_bitmap", png.toByteArray()).putExtra("result", "SN20261214"));
        assertEquals("SN20261214", ((EditText) complete.findViewById(R.id.machine_code_et)).getText().toString());

        // Once a picture is held, the same tap opens it large instead of scanning again.
        complete.findViewById(R.id.machine_image).performClick();
        Intent large = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageInfoActivity.class.getName(), large.getComponent().getClassName());
        // The picture was written to a file, and its path travels as imageTag.
        assertTrue(new File(large.getStringExtra("imageTag")).isFile());
        ImageInfoActivity image = Robolectric.buildActivity(ImageInfoActivity.class, large).setup().get();
        assertNotNull(((ImageView) image.findViewById(R.id.image_info_iv)).getDrawable());

        ((EditText) complete.findViewById(R.id.charge_actual_edit)).setText("200");
        ((EditText) complete.findViewById(R.id.code_et)).setText("771203");
        // Commit sends the feedback, and the screen finishes once the backend accepts it.
        complete.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        JSONObject feedback = order().getJSONObject("feedback");
        assertEquals("SN20261214", feedback.getString("serialNum"));
        // The picture was uploaded first, and the feedback carries its address on the local
        // backend.
        assertTrue(feedback.getJSONObject("installPhotos").getString("APP_MACHINE_CODE_PIC").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void aMachineBarcodeWhosePictureCannotBeSavedKeepsItsCode() throws Exception {
        order().put("isBarcodeRequired", "1000000");
        final FeedbackNewActivity screen = openIM5004();
        final View complete = fragment(screen, "completeFragment");
        complete.findViewById(R.id.machine_image).performClick();
        Intent scan = nextForResult(screen);
        // a file where the pictures' folder should be, so the picture cannot be written
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "jdBarcode").createNewFile());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen).receiveResult(scan, android.app.Activity.RESULT_OK,
                new Intent().putExtra("barcode_bitmap", png.toByteArray()).putExtra("result", "SN20261214"));
        // The code still fills the field although the picture could not be saved.
        assertEquals("SN20261214", ((EditText) complete.findViewById(R.id.machine_code_et)).getText().toString());
    }

    @Test
    public void aPhotoOfTheDraftStillOpensWhenTheOrderIsOpenedAgain() throws Exception {
        // the grid's photo list is static, shared by every screen, and a screen not destroyed keeps its photos there
        com.jd.mrd.jdhelp.popfurnitureinstall.utils.BitmapLoader.imageItems.clear();
        // The controller is kept so this first screen can be destroyed before the order is opened
        // again.
        org.robolectric.android.controller.ActivityController<FeedbackNewActivity> first = OrderLists.openFromRow(
                OrderLists.open("2"), OrderLists.INSTALL, "IM5004", R.id.feedback_btn, FeedbackNewActivity.class);
        TestSupport.idleUntil(() -> "孙丽".equals(text(first.get(), R.id.customer_name_text)));
        View complete = fragment(first.get(), "completeFragment");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((android.widget.GridView) complete.findViewById(R.id.photo_gv)).performItemClick(null, 0, 0);
        // Tapping the empty first grid cell with the camera permission granted starts the camera
        // for a result.
        Intent camera = nextForResult(first.get());
        // The content address the camera is told to write to.
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // the camera writes through the content address that it was given
        try (java.io.OutputStream out = first.get().getContentResolver().openOutputStream(photo)) {
            // Writes a 40x30 JPEG through that address, as a camera would.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No result data: the screen reads the photo from the address it handed out.
        shadowOf(first.get()).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // Destroying the first screen takes its photos out of the shared static list, so the
        // second screen must restore the photo from the draft.
        first.pause().stop().destroy();

        // Same order, same row button: a new screen instance.
        org.robolectric.android.controller.ActivityController<FeedbackNewActivity> again = OrderLists.openFromRow(
                OrderLists.open("2"), OrderLists.INSTALL, "IM5004", R.id.feedback_btn, FeedbackNewActivity.class);
        TestSupport.idleUntil(() -> "孙丽".equals(text(again.get(), R.id.customer_name_text)));
        ((android.widget.GridView) fragment(again.get(), "completeFragment").findViewById(R.id.photo_gv)).performItemClick(null, 0, 0);
        // The first cell now holds the draft's photo, so tapping it opens the large view.
        Intent large = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(ImageInfoActivity.class.getName(), large.getComponent().getClassName());
        // The draft keeps the photo in JDAdvise under external storage, named by the content
        // address's last segment.
        assertEquals(new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "JDAdvise/" + photo.getLastPathSegment()).getPath(), large.getStringExtra("imageTag"));
        // Destroyed so its photos do not stay in the static list for later tests.
        again.pause().stop().destroy();
    }

    @Test
    public void payingOnBehalfPostsThePayOrderToThePayPage() throws Exception {
        engineerAt(39.97, 116.49);
        final FeedbackNewActivity screen = openIM5004();
        View complete = fragment(screen, "completeFragment");
        ((EditText) complete.findViewById(R.id.charge_actual_edit)).setText("150.5");
        ((EditText) complete.findViewById(R.id.code_et)).setText("771203");
        // As with scan-to-pay, the first click fetches the whitelist and the second gets through.
        complete.findViewById(R.id.gcsdf_btn).performClick();
        TestSupport.idleUntil(() -> AppSessionCache.getCacheString("jrUrlWhiteList") != null);
        complete.findViewById(R.id.gcsdf_btn).performClick();
        final Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> {
            // Drains every queued start; intents without a component are skipped before reading
            // the class name.
            for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null;
                    next = shadowOf(screen).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().endsWith("PostGetReqWebViewActivity")) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        assertNotNull(started[0]);
        // The pay page is opened by POST to the cash desk address.
        assertEquals("POST", started[0].getStringExtra("requestMethod"));
        assertTrue(started[0].getStringExtra("requestUrl").contains("/cashdesk/CashDesk/pay?tradeNum="));
        // The amount goes in cents: 150.5 yuan becomes 15050.
        assertTrue(started[0].getStringExtra("requestParam"), started[0].getStringExtra("requestParam").contains("&amount=15050&"));
        // The order's stage in the store is "2" once the pay order is posted.
        assertEquals("2", order().getString("stage"));
    }

    @Test
    public void rebookingAndCancellingFromTheFeedbackScreen() throws Exception {
        // Rebooking and cancelling each finish the screen, so the order is opened a second time
        // for the cancel.
        FeedbackNewActivity screen = openIM5004();
        ((RadioButton) screen.findViewById(R.id.modify_appintment_rbtn)).setChecked(true);
        final View modify = fragment(screen, "modifyFragment");
        // the day's periods come first
        TestSupport.idleUntil(() -> {
            // Each poll opens the period picker and dismisses it, stopping once the picker lists
            // three periods, which means the day's periods have loaded.
            modify.findViewById(R.id.choose_time_text).performClick();
            AlertDialog periods = ShadowAlertDialog.getLatestAlertDialog();
            periods.dismiss();
            return periods.getListView().getAdapter().getCount() == 3;
        });
        // Submitting before a new time is picked toasts that the rebooked time cannot be the same.
        modify.findViewById(R.id.submit_btn).performClick();
        assertEquals("改约时间不能相同", ShadowToast.getTextOfLatestToast());
        modify.findViewById(R.id.choose_time_text).performClick();
        // The third period, which the store later shows as 19:00-21:00.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        modify.findViewById(R.id.reson_text).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        modify.findViewById(R.id.submit_btn).performClick();
        // A reason has been picked but its explanation is still empty, so submit is refused.
        assertEquals("请填写原因说明", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.reson_edit)).setText("客户要求晚上上门");
        modify.findViewById(R.id.submit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        // The rebooking reached the store with the chosen period.
        assertEquals("19:00-21:00", order().getString("serviceTime"));

        FeedbackNewActivity again = openIM5004();
        ((RadioButton) again.findViewById(R.id.cancel_service_rbtn)).setChecked(true);
        View cancel = fragment(again, "cancelFragment");
        cancel.findViewById(R.id.choose_cancel_reson_tv).performClick();
        // The first cancel reason is enough; commit goes through without more input.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        cancel.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(again::isFinishing);
        // The cancelled order's orderState in the store is 24.
        assertEquals(24, order().getIntValue("orderState"));
    }

    @Test
    public void aDeliveryExceptionIsReportedFromTheOrderTrackMap() throws Exception {
        FeedbackNewActivity screen = openIM5004();
        // The map bar on the feedback screen starts the order track map.
        screen.findViewById(R.id.map_top_layout).performClick();
        Intent track = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReservationMapActivity.class.getName(), track.getComponent().getClassName());
        // Built by hand from the intent, as are the exception report screens below.
        ReservationMapActivity map = Robolectric.buildActivity(ReservationMapActivity.class, track).setup().get();
        map.findViewById(R.id.ex_feedback_tv).performClick();
        Intent report = shadowOf(map).getNextStartedActivity();
        DeliveryExFeedback exception = Robolectric.buildActivity(DeliveryExFeedback.class, report).setup().get();
        // The report screen shows the delivery state it was opened with.
        assertEquals("妥投", text(exception, R.id.order_state_tv));
        // Cleared so the wait matches only the dialog the submit opens.
        ShadowAlertDialog.reset();
        exception.findViewById(R.id.submit_ex_btn).performClick();
        assertEquals("投诉成功\n感谢您的反馈", shadowOf(dialogSaying("投诉")).getMessage().toString());
        // The first stored complaint is the one just filed, carrying the order number and a
        // delivered result of "100".
        JSONObject complaint = Backend.store().list("deliveryComplaints").getJSONObject(0);
        assertEquals("IM5004", complaint.getString("orderno"));
        assertEquals("100", complaint.getString("deliveriedResult"));
    }
}
