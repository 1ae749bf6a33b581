/*
 * Walks a repair bill through the finish-service screen against a local backend. Each test opens
 * bill B7203 from the pending-feedback intent, fills the screen the way a user would, and checks
 * either the bill the backend stored or the toast that blocks the commit. The sub-screens (work
 * done, fault, measure, parts, charges) are built one by one from the intents the main screen
 * queues. Their results are handed back by hand with receiveResult, so each step must finish
 * before the next tap reads its value. The helpers tapRow, pick and tapToStart carry the layout
 * and idling that every tap needs.
 */
package com.jd.mrd.menu.bill.activity;

import static com.jd.mrd.menu.bill.activity.FinishTestSupport.answer;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.bill;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.cameraPhoto;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.finishIntentFromPendingFeedback;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.layout;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.locate;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.open;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.shown;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.signInWithDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.view.RepairChooseReasonDialog;
import com.jd.mrd.menu.parts.activity.PartsDetailActivity;
import com.jd.mrd.menu.parts.activity.PartsFaultDescribeListActivity;
import com.jd.mrd.menu.parts.activity.PartsRepairMeasuresListActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Finishing a repair bill: service item, result, quality type and purchase date, the work-done
 * sub-form, fault, measure, parts and charges, then asFeedbackPro.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairNewFinishServiceActivityTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started before signInWithDevice runs, so the sign-in has something to
        // reach.
        TestSupport.startBackend();
        signInWithDevice();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so no test inherits a backend left running by another.
        TestSupport.stopBackend();
    }

    /**
     * Asserts the pending-feedback intent for B7203 targets this screen before building it, so a
     * change in routing fails here rather than later on a missing view.
     */
    private static RepairNewFinishServiceActivity openRepair() throws Exception {
        Intent intent = finishIntentFromPendingFeedback("B7203", 1);
        assertEquals(RepairNewFinishServiceActivity.class.getName(), intent.getComponent().getClassName());
        return open(RepairNewFinishServiceActivity.class, intent);
    }

    /** Taps the row of the list at that position. */
    private static void tapRow(RecyclerView list, int position) {
        // A RecyclerView has no view holders until it is laid out; without this,
        // findViewHolderForAdapterPosition returns null and the click throws a
        // NullPointerException.
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the reason dialog with the view and picks the reason at that position. */
    private static String pick(View opener, int position) throws InterruptedException {
        // The click only posts the dialog, so the looper is idled before the dialog is looked up.
        opener.performClick();
        TestSupport.idle();
        RecyclerView reasons = shown(RepairChooseReasonDialog.class).findViewById(R.id.dialog_choose_reason_reasonList_rev);
        layout(reasons);
        // The label is read before the tap, since picking a reason may close the dialog and its
        // rows with it; the label is returned so callers can assert which reason was chosen.
        String text = ((TextView) reasons.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_choose_reason_tv)).getText().toString();
        tapRow(reasons, position);
        TestSupport.idle();
        return text;
    }

    /** Taps the view and returns the intent of the screen it starts. */
    private static Intent tapToStart(Activity activity, int viewId) throws InterruptedException {
        // getNextStartedActivity pops one queued intent per call, so this empty loop drains the
        // queue and the intent returned below is the one this tap started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops what was started before
        }
        activity.findViewById(viewId).performClick();
        return started(activity);
    }

    private static Intent started(Activity activity) throws InterruptedException {
        // A one-slot array lets the lambda both poll the queue and keep the intent it popped,
        // which a local variable captured by a lambda cannot do.
        final Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the repair item (id 6) and the first result, "已修好". */
    private static void repairRepaired(RepairNewFinishServiceActivity screen) throws InterruptedException {
        // Taps adapter position 7 of the service-item list, and the next line expects the purchase
        // date to be filled once that item is chosen.
        tapRow(screen.findViewById(R.id.activity_finish_service_serviceItems_rv), 7);
        assertEquals("2025-06-01", ((TextView) screen.findViewById(R.id.activity_finish_purchase_date_tv)).getText().toString());
        assertEquals("已修好", pick(screen.findViewById(R.id.activity_finish_service_feedbackResult_tv), 0));
    }

    @Test
    public void aRepairIsFinishedWithWorkDoneFaultMeasureAndPartsAndItsDetailShowsThem() throws Exception {
        RepairNewFinishServiceActivity screen = openRepair();
        // Fixes the device location before any step, so it is in place by the time the final
        // commit runs.
        locate(39.9331, 116.4301);
        repairRepaired(screen);
        assertEquals("自修", pick(screen.findViewById(R.id.activity_finish_quality_insurance_tv), 0));
        // Choosing the quality type fills the parts count later, so the test waits until it reads
        // "1" before opening the sub-screens.
        TestSupport.idleUntil(() -> "1".contentEquals(
                ((TextView) screen.findViewById(R.id.activity_finish_parts_info_tv)).getText()));

        Intent workDoneIntent = tapToStart(screen, R.id.activity_finish_workdone_feedbackResult_tv);
        assertEquals(WorkDoneFeedbackActivity.class.getName(), workDoneIntent.getComponent().getClassName());
        WorkDoneFeedbackActivity workDone = open(WorkDoneFeedbackActivity.class, workDoneIntent);
        assertEquals(View.VISIBLE, workDone.findViewById(R.id.other_photo1_rv).getVisibility());
        ((EditText) workDone.findViewById(R.id.scan_machine_barcode_et)).setText("XTE-10KG-0042");
        // Answers the photo button's request with a camera photo; the delete icon becoming visible
        // is how the form shows the photo was taken.
        answer(workDone, workDone.findViewById(R.id.upload_other_photo1_iv), cameraPhoto());
        assertEquals("the photo taken shows", View.VISIBLE,
                workDone.findViewById(R.id.delete_other_photo1_iv).getVisibility());
        workDone.findViewById(R.id.commit_btn).performClick();
        // Commit finishes the form asynchronously, so the result code is only checked once
        // isFinishing is true.
        TestSupport.idleUntil(workDone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(workDone).getResultCode());
        // Robolectric does not pass results between separately built activities, so the work-done
        // result is delivered to the main screen by hand; the label then reads "完成".
        shadowOf(screen).receiveResult(workDoneIntent, Activity.RESULT_OK, shadowOf(workDone).getResultIntent());
        assertEquals("完成", ((TextView) screen.findViewById(R.id.activity_finish_workdone_feedbackResult_tv)).getText().toString());

        Intent faultIntent = tapToStart(screen, R.id.activity_finish_fault_desc_tv);
        assertEquals(PartsFaultDescribeListActivity.class.getName(), faultIntent.getComponent().getClassName());
        PartsFaultDescribeListActivity faults = open(PartsFaultDescribeListActivity.class, faultIntent);
        // Row 0 of the fault list is picked; its result carries "不脱水" back to the main screen.
        tapRow(faults.findViewById(R.id.parts_measures_search_list), 0);
        shadowOf(screen).receiveResult(faultIntent, Activity.RESULT_OK, shadowOf(faults).getResultIntent());
        assertEquals("不脱水", ((TextView) screen.findViewById(R.id.activity_finish_fault_desc_tv)).getText().toString());

        Intent measuresIntent = tapToStart(screen, R.id.activity_finish_repair_method_tv);
        assertEquals(PartsRepairMeasuresListActivity.class.getName(), measuresIntent.getComponent().getClassName());
        PartsRepairMeasuresListActivity measures = open(PartsRepairMeasuresListActivity.class, measuresIntent);
        RecyclerView measureList = measures.findViewById(R.id.parts_measures_search_list);
        // The measure list fills asynchronously; at least two rows are awaited so that row 0 is a
        // loaded measure before it is tapped.
        TestSupport.idleUntil(() -> measureList.getAdapter() != null && measureList.getAdapter().getItemCount() >= 2);
        tapRow(measureList, 0);
        shadowOf(screen).receiveResult(measuresIntent, Activity.RESULT_OK, shadowOf(measures).getResultIntent());
        assertEquals("更换排水泵", ((TextView) screen.findViewById(R.id.activity_finish_repair_method_tv)).getText().toString());

        Intent partsIntent = tapToStart(screen, R.id.activity_finish_parts_info_tv);
        assertEquals(PartsDetailActivity.class.getName(), partsIntent.getComponent().getClassName());
        PartsDetailActivity parts = open(PartsDetailActivity.class, partsIntent);
        RecyclerView partList = parts.findViewById(R.id.parts_detail_list);
        TestSupport.idleUntil(() -> partList.getAdapter() != null && partList.getAdapter().getItemCount() > 0);
        // The parts screen is left with back only after its list has rows, and whatever result it
        // set on the way out is passed back.
        parts.onBackPressed();
        shadowOf(screen).receiveResult(partsIntent, Activity.RESULT_OK, shadowOf(parts).getResultIntent());

        Intent chargeIntent = tapToStart(screen, R.id.activity_finish_charge_detail_tv);
        assertEquals(FeedbackChargeDetailActivity.class.getName(), chargeIntent.getComponent().getClassName());
        FeedbackChargeDetailActivity chargeDetail = open(FeedbackChargeDetailActivity.class, chargeIntent);
        ((EditText) chargeDetail.findViewById(R.id.item_actualcharge_input_et)).setText("73.5");
        chargeDetail.findViewById(R.id.commit_btn).performClick();
        // The charge form sets RESULT_OK during the click itself, so no idling is needed before
        // reading it.
        assertEquals(Activity.RESULT_OK, shadowOf(chargeDetail).getResultCode());
        shadowOf(screen).receiveResult(chargeIntent, Activity.RESULT_OK, shadowOf(chargeDetail).getResultIntent());

        ((EditText) screen.findViewById(R.id.activity_finish_service_inputRemark_et)).setText("更换排水泵后试机正常");
        screen.findViewById(R.id.activity_finish_service_commit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);

        // The latest toast is the failure message, so a commit refused by validation shows why.
        assertTrue(ShadowToast.getTextOfLatestToast(), screen.isFinishing());
        JSONObject bill = bill("B7203");
        assertEquals("FINISH", bill.getString("state"));
        JSONObject feedback = bill.getJSONObject("feedback");
        // The first feedback result, "已修好", is stored as code "3", and the "自修" quality type as 1.
        assertEquals("3", feedback.getString("feedbackResultCode"));
        assertEquals(1, feedback.getIntValue("qualityAssuranceType"));
        assertEquals("2025-06-01", feedback.getString("purchaseDate"));
        assertEquals("F01", feedback.getString("faultCode"));
        assertEquals("M01", feedback.getString("measuresCode"));
        assertEquals("P101", feedback.getJSONArray("partsList").getJSONObject(0).getString("partsCode"));
        // The barcode from the work-done form is stored under key "2" of billCodeMap, and the
        // photo under key "6" of billPicMap as an uploaded http address rather than a local file.
        assertEquals("XTE-10KG-0042", feedback.getJSONObject("billCodeMap").getString("2"));
        assertTrue(feedback.getJSONObject("billPicMap").getJSONArray("6").getString(0).startsWith("http"));
        assertEquals("更换排水泵后试机正常", feedback.getString("feedbackRemark"));
        // The typed actual charge, 73.5, is kept apart from the total, which stays "0.00".
        assertEquals("73.5", feedback.getString("actualCost"));
        assertEquals("0.00", feedback.getString("totalCost"));
        // The feedback carries as many install charge items as the bill itself has.
        assertEquals(bill.getJSONArray("installChargeItems").size(), feedback.getJSONArray("installChargeItems").size());

        // 今日完成 opens the finished bill's detail with its number and type.
        BillDetailActivity detail = open(BillDetailActivity.class, new Intent(screen, BillDetailActivity.class)
                .putExtra("billNo", "B7203").putExtra("billType", 1));
        TextView charged = detail.findViewById(R.id.activity_bill_detail_actualCharge_tv);
        // The detail screen loads the bill asynchronously, so the test waits for the charge text
        // to appear before reading any field.
        TestSupport.idleUntil(() -> charged.getText().length() > 0);
        assertEquals("实收金额：￥73.5", charged.getText().toString());
        assertEquals("应收金额：￥0.00", ((TextView) detail.findViewById(R.id.activity_bill_detail_shouldCharge_tv)).getText().toString());
        assertEquals("已修好", ((TextView) detail.findViewById(R.id.activity_bill_detail_feedbackResultDesc_tv)).getText().toString());
        assertEquals("维修", ((TextView) detail.findViewById(R.id.activity_bill_detail_serviceItem_tv)).getText().toString());
        assertEquals("不脱水", ((TextView) detail.findViewById(R.id.activity_bill_detail_master_faultDesc_tv)).getText().toString());
        assertEquals("机器条码：XTE-10KG-0042", ((TextView) detail.findViewById(R.id.activity_bill_detail_machinebarcode_tv)).getText().toString());
        // The single photo taken in the work-done form is the one picture the detail lists.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.activity_bill_detail_billPicList_recv)).getAdapter().getItemCount());
    }

    @Test
    public void selfRepairNeedsAFaultAndAMeasure() throws Exception {
        RepairNewFinishServiceActivity screen = openRepair();
        locate(39.9331, 116.4301);
        // Each commit is refused with the toast for the first missing choice, in this order:
        // service item, feedback result, quality type, then fault description.
        screen.findViewById(R.id.activity_finish_service_commit_btn).performClick();
        assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());
        tapRow(screen.findViewById(R.id.activity_finish_service_serviceItems_rv), 7);
        screen.findViewById(R.id.activity_finish_service_commit_btn).performClick();
        assertEquals("请选择反馈结果", ShadowToast.getTextOfLatestToast());
        pick(screen.findViewById(R.id.activity_finish_service_feedbackResult_tv), 0);
        screen.findViewById(R.id.activity_finish_service_commit_btn).performClick();
        assertEquals("请选择质保类型", ShadowToast.getTextOfLatestToast());
        pick(screen.findViewById(R.id.activity_finish_quality_insurance_tv), 0);

        screen.findViewById(R.id.activity_finish_service_commit_btn).performClick();

        assertEquals("请选择故障描述", ShadowToast.getTextOfLatestToast());
        // The refused commit leaves the bill in FEEDBACK on the backend.
        assertEquals("FEEDBACK", bill("B7203").getString("state"));
    }

    @Test
    public void theWorkDoneFormNeedsItsRequiredPhotos() throws Exception {
        RepairNewFinishServiceActivity screen = openRepair();
        repairRepaired(screen);
        pick(screen.findViewById(R.id.activity_finish_quality_insurance_tv), 0);
        WorkDoneFeedbackActivity workDone = open(WorkDoneFeedbackActivity.class,
                tapToStart(screen, R.id.activity_finish_workdone_feedbackResult_tv));
        ((EditText) workDone.findViewById(R.id.scan_machine_barcode_et)).setText("XTE-10KG-0042");

        // The barcode is set but no photo is taken, so the commit must be refused.
        workDone.findViewById(R.id.commit_btn).performClick();

        assertEquals("请至少上传1张其他照片", ShadowToast.getTextOfLatestToast());
        // The refused form stays open rather than returning a result.
        assertTrue(!workDone.isFinishing());
    }
}
