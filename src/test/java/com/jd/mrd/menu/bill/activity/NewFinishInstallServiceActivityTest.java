/*
 * Drives the install finish screen under Robolectric against the test backend with a signed-in
 * device; the screen is opened from the pending-feedback list through FinishTestSupport. Each test
 * fills inputs the way an engineer would, answering photo and scan requests with
 * FinishTestSupport.answer and setting a position with locate. It then taps commit and reads the
 * bill back from the backend to check its state and stored feedback. The fee tests also drive
 * ExceptionChargeActivity, either on its own or started from the finish screen, with its result
 * passed back by hand. Draft tests use FeedbackCacheUtil with a key made of the bill number and
 * the service item.
 */
package com.jd.mrd.menu.bill.activity;

import static com.jd.mrd.menu.bill.activity.FinishTestSupport.answer;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.barcodePhoto;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.bill;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.cameraPhoto;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.finishIntentFromPendingFeedback;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.locate;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.open;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.scanned;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.signInWithDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.request.FeedbackRequestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.utils.FeedbackCacheUtil;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * Finishing an install bill from its pending-feedback screen: the config decides the inputs, the
 * codes, photos and charges go up with the feedback, the draft, exception fees, the service code
 * and the location check.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFinishInstallServiceActivityTest {

    /** Near the address of B7201. */
    private static final double LAT = 39.9961;
    private static final double LNG = 116.4801;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signInWithDevice();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static NewFinishInstallServiceActivity openFinish(String billNo) throws Exception {
        // The intent built from the pending-feedback screen must target this class with
        // serviceItem 3. The same 3 is the suffix of draft keys such as B7201_3.
        Intent intent = finishIntentFromPendingFeedback(billNo, 0);
        assertEquals(NewFinishInstallServiceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("serviceItem", 0));
        NewFinishInstallServiceActivity screen = open(NewFinishInstallServiceActivity.class, intent);
        // The remark row becoming visible is taken as the sign that the config has been applied to
        // the form.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.remark_ll).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void anInstallBillIsFinishedWithCodesPhotosAndCharges() throws Exception {
        NewFinishInstallServiceActivity screen = openFinish("B7201");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_barcode_photo_ll).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_install_code_nophoto_ll).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.done_work_photo_ll).getVisibility());
        locate(LAT, LNG);

        // Idling after each barcode photo lets its asynchronous work settle before the next input
        // is answered. The two codes are checked later under billCodeMap keys 0 and 1.
        answer(screen, screen.findViewById(R.id.upload_in_barcode_photo_iv), barcodePhoto("IN-20261214"));
        TestSupport.idle();
        answer(screen, screen.findViewById(R.id.upload_out_barcode_photo_iv), barcodePhoto("OUT-20261214"));
        TestSupport.idle();
        // A scan without a photo supplies the card code, stored under billCodeMap key 3. The two
        // camera photos are checked later under billPicMap keys 7 and 6.
        answer(screen, screen.findViewById(R.id.scan_install_barcode_nophoto_iv), scanned("CARD-778"));
        answer(screen, screen.findViewById(R.id.upload_self_done_work_photo_iv), cameraPhoto());
        assertEquals("the photo taken shows", View.VISIBLE,
                screen.findViewById(R.id.delete_self_done_work_photo_iv).getVisibility());
        answer(screen, screen.findViewById(R.id.upload_other_photo1_iv), cameraPhoto());

        LinearLayout charges = screen.findViewById(R.id.installChargeItems_ll);
        ((CheckBox) charges.getChildAt(0).findViewById(R.id.item_charge_checkbox_cb)).setChecked(true);
        // Two taps on the half-step adder, one on a one-step adder and the typed amounts of 20.5
        // and 15 add up, at the configured prices, to a total of 175.50.
        charges.getChildAt(1).findViewById(R.id.item_charge_half_add_iv).performClick();
        charges.getChildAt(1).findViewById(R.id.item_charge_half_add_iv).performClick();
        charges.getChildAt(2).findViewById(R.id.item_charge_one_add_iv).performClick();
        ((EditText) charges.getChildAt(3).findViewById(R.id.item_charge_input_input_et)).setText("20.5");
        charges.getChildAt(4).findViewById(R.id.item_charge_one_add_iv).performClick();
        ((EditText) charges.getChildAt(4).findViewById(R.id.item_charge_input_input_et)).setText("15");
        assertEquals("￥ 合计：175.50", ((TextView) screen.findViewById(R.id.totalCost_tv)).getText().toString());
        EditText collected = screen.findViewById(R.id.item_actualcharge_input_et);
        // The collected amount starts as the computed total. Lowering it to 170 makes totalCost
        // and actualCost differ in the saved feedback.
        assertEquals("175.50", collected.getText().toString());
        collected.setText("170");
        ((EditText) screen.findViewById(R.id.inputRemark_et)).setText("已安装并试机");

        screen.findViewById(R.id.commit_btn).performClick();
        // Submission is asynchronous. The screen finishing with RESULT_OK marks success; if it
        // does not finish, the latest toast becomes the failure message.
        TestSupport.idleUntil(screen::isFinishing);

        assertTrue(ShadowToast.getTextOfLatestToast(), screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject bill = bill("B7201");
        assertEquals("FINISH", bill.getString("state"));
        JSONObject feedback = bill.getJSONObject("feedback");
        assertEquals("IN-20261214", feedback.getJSONObject("billCodeMap").getString("0"));
        assertEquals("OUT-20261214", feedback.getJSONObject("billCodeMap").getString("1"));
        assertEquals("CARD-778", feedback.getJSONObject("billCodeMap").getString("3"));
        assertTrue(feedback.getJSONObject("billPicMap").getJSONArray("7").getString(0).startsWith("http"));
        assertEquals(1, feedback.getJSONObject("billPicMap").getJSONArray("6").size());
        assertEquals("175.50", feedback.getString("totalCost"));
        assertEquals("170", feedback.getString("actualCost"));
        assertEquals("已安装并试机", feedback.getString("feedbackRemark"));
        // A successful finish leaves no draft under the bill-and-item key.
        assertEquals(FeedbackCacheUtil.getCache("B7201_3"), null);

        // The search opens the finished bill's detail, which names the install's service item.
        BillDetailActivity detail = open(BillDetailActivity.class, new Intent(screen, BillDetailActivity.class)
                .putExtra("billNo", "B7201").putExtra("billType", 0));
        TextView item = detail.findViewById(R.id.activity_bill_detail_serviceItem_tv);
        TestSupport.idleUntil(() -> item.getText().length() > 0);
        // The detail is opened with billType 0. Its service item text is polled because it only
        // fills in after the screen has started.
        assertEquals("安装", item.getText().toString());
    }

    @Test
    public void theConfigsRequiredPhotoStopsTheSubmit() throws Exception {
        NewFinishInstallServiceActivity screen = openFinish("B7201");
        locate(LAT, LNG);
        ((EditText) screen.findViewById(R.id.scan_in_barcode_photo_et)).setText("IN-1");

        screen.findViewById(R.id.commit_btn).performClick();
        TestSupport.idle();

        // The photo the config requires is missing, so the submit stops with this toast. The
        // screen stays open and the bill remains in FEEDBACK.
        assertEquals("请上传内机条码图片", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("FEEDBACK", bill("B7201").getString("state"));
    }

    @Test
    public void chargeAmountsTakeAtMostTenThousandWithTwoDecimals() throws Exception {
        NewFinishInstallServiceActivity screen = openFinish("B7201");
        LinearLayout charges = screen.findViewById(R.id.installChargeItems_ll);
        EditText material = charges.getChildAt(3).findViewById(R.id.item_charge_input_input_et);
        EditText collected = screen.findViewById(R.id.item_actualcharge_input_et);

        // 12000 is over the 10000 cap and 12.345 has three decimals, so each entry is cleared.
        // 12.34 is kept, becomes the total and is copied into the collected amount. 10000.01 typed
        // into the collected field is cleared for passing the cap.
        material.setText("12000");
        assertEquals("", material.getText().toString());
        material.setText("12.345");
        assertEquals("", material.getText().toString());
        material.setText("12.34");
        assertEquals("￥ 合计：12.34", ((TextView) screen.findViewById(R.id.totalCost_tv)).getText().toString());
        assertEquals("12.34", collected.getText().toString());
        collected.setText("10000.01");
        assertEquals("", collected.getText().toString());
    }

    @Test
    public void aDraftIsRestoredWithinThreeDaysAndDroppedAfter() throws Exception {
        Intent intent = finishIntentFromPendingFeedback("B7205", 0);
        ActivityController<NewFinishInstallServiceActivity> controller =
                Robolectric.buildActivity(NewFinishInstallServiceActivity.class, intent).setup();
        NewFinishInstallServiceActivity screen = controller.get();
        TestSupport.idleUntil(() -> screen.findViewById(R.id.remark_ll).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.scan_machine_code_nophoto_et)).setText("M-5");
        ((EditText) screen.findViewById(R.id.inputRemark_et)).setText("客户不在家，明日再来");
        // The screen goes through pause, stop and destroy before the same bill is reopened. The
        // typed machine code and remark must come back in the new screen.
        controller.pause().stop().destroy();

        NewFinishInstallServiceActivity again = openFinish("B7205");
        assertEquals("M-5", ((EditText) again.findViewById(R.id.scan_machine_code_nophoto_et)).getText().toString());
        assertEquals("客户不在家，明日再来", ((EditText) again.findViewById(R.id.inputRemark_et)).getText().toString());

        FeedbackRequestDto old = new FeedbackRequestDto();
        Map<String, String> codes = new HashMap<>();
        codes.put("2", "M-OLD");
        old.setBillCodeMap(codes);
        old.setBillPicMap(new HashMap<>());
        old.setFeedbackRemark("旧草稿");
        // The draft is stamped 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms ago, which is four days
        // and past the three-day limit. Opening B7206 must therefore show empty fields instead of
        // M-OLD and its remark.
        old.setMillseconds(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        // The draft is saved under B7206_3, the bill-and-item key the screen reads.
        FeedbackCacheUtil.saveCache("B7206_3", new Gson().toJson(old));

        NewFinishInstallServiceActivity other = openFinish("B7206");
        assertEquals("", ((EditText) other.findViewById(R.id.inputRemark_et)).getText().toString());
        assertEquals("", ((EditText) other.findViewById(R.id.scan_machine_code_nophoto_et)).getText().toString());
    }

    @Test
    public void exceptionFeesGoWithTheFeedbackAndTheOrdersOtherBillIsPointedOut() throws Exception {
        NewFinishInstallServiceActivity screen = openFinish("B7206");
        locate(39.7271, 116.3411);
        ((EditText) screen.findViewById(R.id.scan_machine_code_nophoto_et)).setText("M-6");

        // The title bar's right action leads to the fee screen. The start is polled for up to 50
        // idle rounds because it comes after an asynchronous step; the loop stops as soon as an
        // intent appears.
        screen.findViewById(R.id.tv_bar_titel_right).performClick();
        Intent feesIntent = null;
        for (int i = 0; i < 50 && feesIntent == null; i++) {
            TestSupport.idle();
            feesIntent = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(feesIntent);
        assertEquals(ExceptionChargeActivity.class.getName(), feesIntent.getComponent().getClassName());
        ExceptionChargeActivity fees = open(ExceptionChargeActivity.class, feesIntent);
        Spinner reasons = fees.findViewById(R.id.exception_charge_exceptionFeeList_sp);
        TestSupport.idleUntil(() -> reasons.getAdapter() != null);
        reasons.setSelection(0);
        TestSupport.idle();
        EditText amount = fees.findViewById(R.id.exception_charge_isAllowModify_et);
        // Selecting the first reason fills in its default amount of 30.
        assertEquals("30", amount.getText().toString());
        // 10001 is refused with a toast when the item is added. 45 with a remark is then added,
        // but commit is refused until a fee photo is attached.
        amount.setText("10001");
        fees.findViewById(R.id.exception_charge_addItem_ll).performClick();
        assertEquals("请输入10000元以内的金额", ShadowToast.getTextOfLatestToast());
        amount.setText("45");
        ((EditText) fees.findViewById(R.id.exception_charge_exceptionFeeRemark_et)).setText("远郊区");
        fees.findViewById(R.id.exception_charge_addItem_ll).performClick();
        fees.findViewById(R.id.commit_btn).performClick();
        assertEquals("请上传异常费用照片", ShadowToast.getTextOfLatestToast());

        android.widget.GridView grid = fees.findViewById(R.id.exception_charge_picList_gv);
        // Cell 0 starts a capture whose result is answered with a camera photo; the grid then
        // counts one cell.
        grid.performItemClick(null, 0, 0);
        shadowOf(fees).receiveResult(shadowOf(fees).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, cameraPhoto());
        assertEquals(1, grid.getAdapter().getCount());
        fees.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(fees::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(fees).getResultCode());
        Intent feeResult = shadowOf(fees).getResultIntent();
        // The fee screen's result is handed back by hand, with the original request intent,
        // because the two screens were built separately.
        shadowOf(screen).receiveResult(feesIntent, Activity.RESULT_OK, feeResult);

        screen.findViewById(R.id.commit_btn).performClick();
        // The test waits on the backend state, then idles once more so the dialog shown after the
        // response can appear.
        TestSupport.idleUntil(() -> "FINISH".equals(bill("B7206").getString("state")));
        TestSupport.idle();

        JSONObject feedback = bill("B7206").getJSONObject("feedback");
        // The fee from the second try (45, not 10001) and the first reason's code E01 are what
        // reached the backend, together with an uploaded fee photo URL.
        assertEquals("45", feedback.getJSONArray("exceptionFeeItemList").getJSONObject(0).getString("exceptionFee"));
        assertEquals("E01", feedback.getJSONArray("exceptionFeeItemList").getJSONObject(0).getString("exceptionCode"));
        assertTrue(feedback.getJSONArray("exceptionFeePicList").getString(0).startsWith("http"));
        Dialog dialog = FinishTestSupport.shown(ConfirmDialog.class);
        assertNotNull("B7205 of the same order is still open", dialog);
        assertEquals("订单号O9205,还有其他服务单待提供服务,辛苦前往操作\"完成服务\"或\"取消服务\"",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theServiceCodeIsResentWithACountdown() throws Exception {
        NewFinishInstallServiceActivity screen = openFinish("B7205");
        TextView resend = screen.findViewById(R.id.get_verification_code_tv);

        // A tap asks for a new service code. The backend stores a six-character code on the bill,
        // and the button turns into a disabled countdown.
        resend.performClick();
        TestSupport.idleUntil(() -> bill("B7205").getString("serverCode") != null
                && resend.getText().toString().startsWith("重新发送("));

        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString(), resend.getText().toString().startsWith("重新发送("));
        assertEquals(6, bill("B7205").getString("serverCode").length());
    }

    @Test
    public void farFromTheCustomerTheEngineerConfirmsBeforeSubmitting() throws Exception {
        NewFinishInstallServiceActivity screen = openFinish("B7205");
        locate(31.2304, 121.4737);
        ((EditText) screen.findViewById(R.id.scan_machine_code_nophoto_et)).setText("M-7");

        screen.findViewById(R.id.commit_btn).performClick();
        // A position far from the customer's address makes commit ask for confirmation first.
        // Nothing is sent before that, so the bill is still FEEDBACK.
        TestSupport.idleUntil(() -> FinishTestSupport.shown(ConfirmDialog2.class) != null);
        Dialog dialog = FinishTestSupport.shown(ConfirmDialog2.class);
        assertEquals("您当前定位位置距离客户地址较远，请确认是否提交",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("FEEDBACK", bill("B7205").getString("state"));

        // The second button confirms, and the submit then goes through.
        dialog.findViewById(R.id.tv_btn_2).performClick();
        TestSupport.idleUntil(() -> "FINISH".equals(bill("B7205").getString("state")));

        assertEquals("FINISH", bill("B7205").getString("state"));
    }

    @Test
    public void anAmountAddedWithNoReasonToChooseAsksForAReason() throws Exception {
        // The config lists no exception fee reason, so the spinner has nothing to select.
        ((JSONObject) Backend.store().list("exceptionFeeConfigs").get(0)).put("exceptionFeeList", new JSONArray());
        ExceptionChargeActivity fees = open(ExceptionChargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExceptionChargeActivity.class)
                        .putExtra("billNo", "B7206").putExtra("billType", 0));
        ((EditText) fees.findViewById(R.id.exception_charge_isAllowModify_et)).setText("45");
        fees.findViewById(R.id.exception_charge_addItem_ll).performClick();

        // With no reason to choose, the add is refused with a toast and the screen stays open.
        assertEquals("请选择异常费用原因", ShadowToast.getTextOfLatestToast());
        assertFalse(fees.isFinishing());
    }

    @Test
    public void feesGoBackWhenTheConfigAsksForNoPhotos() throws Exception {
        ((JSONObject) Backend.store().list("exceptionFeeConfigs").get(0)).put("exceptionFeePicNum", 0);
        // With exceptionFeePicNum set to 0 in the stored config, the fee screen is opened on its
        // own for B7206 and no photo is attached.
        ExceptionChargeActivity fees = open(ExceptionChargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExceptionChargeActivity.class)
                        .putExtra("billNo", "B7206").putExtra("billType", 0));
        Spinner reasons = fees.findViewById(R.id.exception_charge_exceptionFeeList_sp);
        TestSupport.idleUntil(() -> reasons.getAdapter() != null);
        reasons.setSelection(0);
        TestSupport.idle();
        fees.findViewById(R.id.exception_charge_addItem_ll).performClick();
        fees.findViewById(R.id.commit_btn).performClick();

        // The result is checked right after commit, without polling, and must carry the one added
        // item in exceptionFeeItemList.
        assertEquals(Activity.RESULT_OK, shadowOf(fees).getResultCode());
        assertEquals(1, ((List<?>) shadowOf(fees).getResultIntent().getSerializableExtra("exceptionFeeItemList")).size());
    }
}
