/*
 * Drives the parts screens end to end against a backend that TestSupport starts for each test,
 * signed in as an engineer account. Each screen is opened from the intent the previous one
 * started, not built directly. partsFromServiceTab clicks the parts entry on MenuBaseActivity,
 * detailOf searches that list for a bill and opens its detail, and rows waits for a list to fill
 * and lays it out so its rows can be tapped. Requests finish asynchronously, so every step that
 * needs a reply waits with TestSupport.idleUntil before asserting. Backend.store() is read to
 * check what requests wrote and is seeded with extra bills for paging.
 */
package com.jd.mrd.menu.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.parts.activity.BillPartsFeedBackActivity;
import com.jd.mrd.menu.parts.activity.PartsApplyActivity;
import com.jd.mrd.menu.parts.activity.PartsDetailActivity;
import com.jd.mrd.menu.parts.activity.PartsManagementActivity;
import com.jd.mrd.menu.parts.dialog.ApplyDialog;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/**
 * Parts: the bills that can take parts (from the service tab, searched and paged), a bill's parts,
 * applying for one, and telling which parts were used.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsJobsTest {

    /**
     * Each test gets a fresh backend and session, because the tests change the store with applies,
     * feedback and extra bills.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * Lays a view out at a fixed 1080 width and the given height so RecyclerView binds rows. A
     * tall height binds every row; a short one leaves later rows off-screen so they can be
     * scrolled to.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /**
     * Waits until the activity has started another one and returns that intent. The one-element
     * array lets the lambda keep what it found, since a lambda can't assign a local.
     * getNextStartedActivity consumes the intent, so the first non-null read is the one kept.
     */
    private static Intent started(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Creates, starts and resumes the activity, then idles so the requests it sends on start get
     * to run.
     */
    private static <A extends Activity> A open(Class<A> type, Intent intent) throws InterruptedException {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Waits for at least least items, then lays the list out 20000 pixels tall so every row of
     * these short lists is bound at once.
     */
    private static RecyclerView rows(Activity activity, int listId, int least) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= least);
        layout(list, 20000);
        return list;
    }

    private static PartsManagementActivity partsFromServiceTab() throws InterruptedException {
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        TestSupport.idle();
        home.findViewById(R.id.mfs_parts_manage_tv).performClick();
        Intent intent = started(home);
        // Confirms that the service-tab entry targets the parts screen before that same intent is
        // used to build it.
        assertEquals(PartsManagementActivity.class.getName(), intent.getComponent().getClassName());
        return open(PartsManagementActivity.class, intent);
    }

    private static PartsDetailActivity detailOf(String billNo) throws InterruptedException {
        PartsManagementActivity orders = partsFromServiceTab();
        ((EditText) orders.findViewById(R.id.parts_manage_search_input_et)).setText(billNo);
        orders.findViewById(R.id.parts_manage_search_search_tv).performClick();
        // The adapter counts one footer after the bill rows, so 1 + 1 means the search left
        // exactly one bill.
        TestSupport.idleUntil(() -> ((RecyclerView) orders.findViewById(R.id.parts_manage_search_list)).getAdapter()
                .getItemCount() == 1 + 1);
        RecyclerView list = orders.findViewById(R.id.parts_manage_search_list);
        layout(list, 20000);
        // The detail button inside the row, not the row itself, starts PartsDetailActivity; the
        // next assertion checks that its intent carries the bill number.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_parts_order_detail_tv).performClick();
        Intent intent = started(orders);
        assertEquals(billNo, intent.getStringExtra("billNo"));
        return open(PartsDetailActivity.class, intent);
    }

    @Test
    public void aPartIsAppliedForABillFoundFromTheServiceTab() throws Exception {
        PartsDetailActivity detail = detailOf("B7203");
        rows(detail, R.id.parts_detail_list, 1);
        assertTrue("a part that was sent may be fed back", detail.findViewById(R.id.bt_feedback).isEnabled());

        // The title bar's extra-info area is the way into applying for parts.
        detail.findViewById(R.id.tv_bar_titel_ex_info_layout).performClick();
        Intent applyIntent = started(detail);
        PartsApplyActivity apply = open(PartsApplyActivity.class, applyIntent);
        // Waits for three catalogue rows, the exact count asserted next.
        RecyclerView catalogue = rows(apply, R.id.parts_apply_search_list, 3);
        assertEquals(3, catalogue.getAdapter().getItemCount());
        catalogue.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApplyDialog);
        ((EditText) dialog.findViewById(R.id.dialog_parts_apply_count_et)).setText("0");
        dialog.findViewById(R.id.dialog_parts_apply_confirm_tv).performClick();
        assertEquals("申请数量不能为0", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_parts_apply_count_et)).setText("2");
        dialog.findViewById(R.id.dialog_parts_apply_confirm_tv).performClick();
        // A successful apply finishes PartsApplyActivity, which is what the wait keys on.
        TestSupport.idleUntil(apply::isFinishing);

        assertEquals("配件申请成功", ShadowToast.getTextOfLatestToast());
        JSONObject applied = null;
        // Scans every apply in the store for part P100 and keeps the last match, to check that the
        // request wrote the bill, part and count.
        for (Object item : Backend.store().list("partsApplies")) {
            if ("P100".equals(((JSONObject) item).getString("partsCode"))) {
                applied = (JSONObject) item;
            }
        }
        assertNotNull(applied);
        assertEquals("B7203", applied.getString("billNo"));
        assertEquals(2, applied.getIntValue("partsCount"));

        // Robolectric doesn't route the apply screen's result back, so it is handed to the detail
        // screen here; the wait below shows RESULT_OK makes the detail reload its parts.
        shadowOf(detail).receiveResult(applyIntent, Activity.RESULT_OK, null);
        RecyclerView parts = detail.findViewById(R.id.parts_detail_list);
        // After subtracting the footer, the list should hold two parts: the one already sent and
        // the one just applied for.
        TestSupport.idleUntil(() -> parts.getAdapter().getItemCount() - 1 == 2);
        assertEquals("the footer follows the two parts", 3, parts.getAdapter().getItemCount());
        assertFalse("a part waiting to be sent can't be fed back yet", detail.findViewById(R.id.bt_feedback).isEnabled());
    }

    @Test
    public void thePartsUsedAreFedBackAndTheBillTakesNoMore() throws Exception {
        PartsDetailActivity detail = detailOf("B7203");
        rows(detail, R.id.parts_detail_list, 1);

        detail.findViewById(R.id.bt_feedback).performClick();
        BillPartsFeedBackActivity feedback = open(BillPartsFeedBackActivity.class, started(detail));
        RecyclerView list = rows(feedback, R.id.parts_feedback_list, 1);
        // Ticks the used checkbox on the first part before submitting.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_parts_feedback_used_cb).performClick();
        feedback.findViewById(R.id.parts_feedback_submit_bt).performClick();
        TestSupport.idleUntil(feedback::isFinishing);

        assertEquals("配件反馈成功", ShadowToast.getTextOfLatestToast());
        // The feedback is written through to the store: part P101 now has useState 1.
        assertEquals(1, Backend.store().find("partsApplies", "partsCode", "P101").getIntValue("useState"));
        // A fresh detail screen for the same bill answers the apply entry with a refusal toast
        // instead of opening the apply screen.
        PartsDetailActivity again = detailOf("B7203");
        rows(again, R.id.parts_detail_list, 1);
        again.findViewById(R.id.tv_bar_titel_ex_info_layout).performClick();
        assertEquals("此服务单配件已完成反馈，无法再申请配件", ShadowToast.getTextOfLatestToast());
    }

    /** Gives the engineer 25 more bills awaiting feedback, more than one page of the list. */
    private static void addFeedbackBills() {
        // The %03d format numbers the bills B8000 to B8024.
        for (int i = 0; i < 25; i++) {
            JSONObject bill = new JSONObject();
            bill.put("pin", "wang_engineer");
            bill.put("state", "FEEDBACK");
            bill.put("billNo", String.format("B8%03d", i));
            bill.put("billType", 1);
            bill.put("productSku", "720045678");
            bill.put("productCategoryName", "洗衣机");
            Backend.store().list("bills").add(bill);
        }
    }

    @Test
    public void theBillListIsPagedByTwenty() throws Exception {
        addFeedbackBills();
        PartsManagementActivity orders = partsFromServiceTab();
        RecyclerView list = orders.findViewById(R.id.parts_manage_search_list);
        // Any count above the footer alone means the first page has arrived.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 1);
        // With the footer subtracted, the first page holds exactly 20 bills.
        int firstPage = list.getAdapter().getItemCount() - 1;
        assertEquals(20, firstPage);

        // A short 800-pixel layout leaves the end of the list off-screen, so scrolling to the end
        // is what asks for the next page.
        layout(list, 800);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // idleFor moves the clock on three seconds so the smooth-scroll animation runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() - 1 > 20);

        // The second page must add at least 11 rows to the first 20.
        assertTrue("the second page is appended", list.getAdapter().getItemCount() - 1 >= 20 + 11);
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        addFeedbackBills();
        PartsManagementActivity orders = partsFromServiceTab();
        RecyclerView list = orders.findViewById(R.id.parts_manage_search_list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 1);
        layout(list, 800);
        // The old gateway value is kept for restoring. Port 1 on the loopback address has nothing
        // listening, so the next-page request fails.
        String gateway = System.getProperty(BaseManagment.GATEWAY_PROPERTY);
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:1");
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The failure shows a toast; at that point the list must still hold only the first 20
        // bills.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(20, list.getAdapter().getItemCount() - 1);

        // With the gateway restored, scrolling to the top and back to the end asks again for the
        // same second page, showing that the page that failed was not skipped.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, gateway);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() - 1 > 20);

        // The page that failed arrives in full on the retry: exactly 31 bills, 11 more than the
        // first page, and none doubled.
        assertEquals("the failed second page comes on the retry", 20 + 11, list.getAdapter().getItemCount() - 1);
    }
}
