/*
 * Covers finishing bill B7204 along the inspection path. One test shows that the finish button
 * refuses until a home punch is recorded and opens the service dialog after the punch. The other
 * test picks the second item in that dialog, fills in the inspection form and checks what the
 * backend stored. openInspection and check are the shared steps. Before each test the backend is
 * restarted and the engineer signs in with device permissions, so edits to the stored bill never
 * carry over.
 */
package com.jd.mrd.menu.bill.activity;

import static com.jd.mrd.menu.bill.activity.FinishTestSupport.bill;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.layout;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.locate;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.open;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.signInWithDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.parts.activity.PartsFaultDescribeListActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Finishing a Yunmi bill as an inspection (service item 611): the fault type comes from the
 * bill's faults, and the check results go with the feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionFinishTest {

    /**
     * signInWithDevice comes after startBackend because signing in talks to that backend.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signInWithDevice();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /** B7204's pending-feedback screen, "finish", then "需转鉴定" in the service dialog. */
    private static NewFinishInstallServiceActivity openInspection() throws Exception {
        // The intent carries only billNo and billType; unlike finishIntentFromPendingFeedback, it
        // sets no isFinish extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingFeedbackActivity.class);
        intent.putExtra("billNo", "B7204");
        intent.putExtra("billType", 0);
        PendingFeedbackActivity pending = Robolectric.buildActivity(PendingFeedbackActivity.class, intent).setup().get();
        View finish = pending.findViewById(R.id.activity_pending_feedback_finishService_tv);
        // Each poll taps again and then checks for a showing alert dialog, so the wait ends on the
        // first tap that opens one.
        TestSupport.idleUntil(() -> {
            finish.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing();
        });
        // Item 1 of the service dialog leads to the inspection path: the finish intent it starts
        // must carry service item 611, whereas the install tests expect 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent finishIntent = shadowOf(pending).getNextStartedActivity();
        assertEquals(611, finishIntent.getIntExtra("serviceItem", 0));
        NewFinishInstallServiceActivity screen = open(NewFinishInstallServiceActivity.class, finishIntent);
        // remark_ll turning visible shows that the finish screen has applied its config. Before
        // that, the views checked next may still be hidden.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.remark_ll).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Lays out the list tall before looking up the row. findViewHolderForAdapterPosition returns
     * null for a row that was never bound, and the click would then fail.
     */
    private static void check(NewFinishInstallServiceActivity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aYunmiBillIsFinishedOnlyAfterTheHomePunch() throws Exception {
        // With homePunchTime removed from the stored bill, the finish tap is expected to refuse
        // and show a toast asking for a home punch.
        bill("B7204").remove("homePunchTime");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingFeedbackActivity.class);
        intent.putExtra("billNo", "B7204");
        intent.putExtra("billType", 0);
        PendingFeedbackActivity pending = Robolectric.buildActivity(PendingFeedbackActivity.class, intent).setup().get();
        locate(39.9081, 116.6571);
        View finish = pending.findViewById(R.id.activity_pending_feedback_finishService_tv);
        // Taps on each poll until the toast asking for a home punch before finishing appears.
        TestSupport.idleUntil(() -> {
            finish.performClick();
            return "完成服务前请上门打卡".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("完成服务前请上门打卡", ShadowToast.getTextOfLatestToast());

        // The punch is confirmed in two ways. The stored bill gains homePunchTime, and then the
        // success toast appears once the pending callbacks have run.
        pending.findViewById(R.id.activity_pending_feedback_punch_tv).performClick();
        TestSupport.idleUntil(() -> bill("B7204").getString("homePunchTime") != null);
        TestSupport.idle();
        TestSupport.idleUntil(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());

        // With the punch stored, one tap now opens the service dialog instead of the toast.
        finish.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the service dialog opens", dialog);
    }

    @Test
    public void anInspectionIsFinishedWithItsFaultTypeAndCheckResults() throws Exception {
        NewFinishInstallServiceActivity screen = openInspection();
        // For item 611 both the check list and the commit button must be visible. The check rows
        // tapped later are reached through this form.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.yumiCheck_lv).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.commit_btn).getVisibility());
        locate(39.9081, 116.6571);
        ((EditText) screen.findViewById(R.id.scan_machine_code_nophoto_et)).setText("YM-1000G-77");
        ((RadioButton) screen.findViewById(R.id.yes_rb)).setChecked(true);

        // The fault type is chosen on a separate list screen. Its result is delivered further down
        // against this same intent, so the finish screen matches it to its own request.
        screen.findViewById(R.id.faultType_lv).performClick();
        Intent[] picker = new Intent[1];
        TestSupport.idleUntil(() -> (picker[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(PartsFaultDescribeListActivity.class.getName(), picker[0].getComponent().getClassName());
        PartsFaultDescribeListActivity faults = open(PartsFaultDescribeListActivity.class, picker[0]);
        RecyclerView faultList = faults.findViewById(R.id.parts_measures_search_list);
        layout(faultList);
        // This bill's faults list has two entries. Position 1, the second, is then shown as the
        // fault type and stored as code F12.
        assertEquals("the water purifier's faults", 2, faultList.getAdapter().getItemCount());
        faultList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The picker's own result intent is passed back unchanged, so the hand-off between the two
        // screens is exercised as the app builds it.
        shadowOf(screen).receiveResult(picker[0], Activity.RESULT_OK, shadowOf(faults).getResultIntent());
        assertEquals("滤芯报警", ((TextView) screen.findViewById(R.id.faultType_select_tv)).getText().toString());

        ((EditText) screen.findViewById(R.id.faultRemark_et)).setText("滤芯寿命到期");
        screen.findViewById(R.id.commit_btn).performClick();
        // A commit with a fault type and remark but no check result stops at the toast asking for
        // an inspection result, which makes that choice required.
        assertEquals("请选择检验鉴定结果", ShadowToast.getTextOfLatestToast());

        // Position 0 in the check results is stored as "1", one more than the position.
        check(screen, R.id.checkResult_rv, 0);
        ((EditText) screen.findViewById(R.id.checkResultDetail_et)).setText("外观无划痕");
        check(screen, R.id.packageCheck_rv, 0);
        // Package checks at positions 0 and 2 are stored as "1,3": each position plus one, joined
        // with a comma.
        check(screen, R.id.packageCheck_rv, 2);
        ((EditText) screen.findViewById(R.id.packageCheckDetail_et)).setText("包装及配件完整");
        screen.findViewById(R.id.commit_btn).performClick();
        // The stored bill is read only after the screen closes, which follows the backend's
        // answer.
        TestSupport.idleUntil(screen::isFinishing);

        JSONObject bill = bill("B7204");
        assertEquals("FINISH", bill.getString("state"));
        JSONObject feedback = bill.getJSONObject("feedback");
        assertEquals("F12", feedback.getString("faultCode"));
        // The service item chosen in the dialog, 611, is recorded as the actual service item.
        assertEquals(611, feedback.getJSONArray("actualServiceItemIdList").getIntValue(0));
        JSONObject check = feedback.getJSONObject("vioMiFeedBackDto");
        assertNotNull(check);
        // isFault is 1 here, with the yes radio button checked before the commit.
        assertEquals(1, check.getIntValue("isFault"));
        assertEquals("1", check.getString("checkOutAuthResult"));
        assertEquals("1,3", check.getString("packageAuthResult"));
        // The assertion passes when installChargeItems is absent or empty.
        assertFalse("no charges for an inspection", feedback.containsKey("installChargeItems")
                && !feedback.getJSONArray("installChargeItems").isEmpty());
    }
}
