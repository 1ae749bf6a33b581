/*
 * Drives the dispatch and re-dispatch screen under Robolectric against an in-process backend. Each
 * test taps a row button on a bill tab to reach the assign screen, picks engineers through the
 * chooser screen, commits, and reads the bill back from Backend.store(). setUp must run first,
 * because it starts the backend, signs in and keeps the home activity that every row tap starts
 * from. tearDown closes the screens before it stops the backend.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.netdot.jdnetdot.NetdotScreens;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingDispatchFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingFeedbackFragment;
import com.jd.mrd.menu.activity.MenuBaseNetdotActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Dispatch and re-dispatch: the main and the second engineer, who must differ. */
@RunWith(RobolectricTestRunner.class)
public class NetDotAssignServiceActivityTest {

    /**
     * The bill tab activity built in setUp; row taps start their screens from it, so helpers read
     * the started intent off this activity.
     */
    private MenuBaseNetdotActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_netdot", "Wang@2001");
        home = NetdotScreens.billTab();
    }

    @After
    public void tearDown() {
        NetdotScreens.closeAll();
        TestSupport.stopBackend();
    }

    private NetDotAssignServiceActivity assignFromRow(Class<? extends Fragment> page, int count, String billNo,
                                                     int button) throws Exception {
        // The tapped row button starts the assign screen from home; that intent is then started by
        // hand, because Robolectric does not launch started activities on its own.
        NetdotScreens.rowView(NetdotScreens.list(NetdotScreens.page(home, page).getView(), R.id.fragment_bill_list, count),
                billNo, button).performClick();
        NetDotAssignServiceActivity assign = NetdotScreens.start(NetDotAssignServiceActivity.class, NetdotScreens.started(home));
        // Runs pending main-looper work so the assign screen's loading has happened before the
        // caller touches its views.
        TestSupport.idle();
        return assign;
    }

    /** Taps the engineer field, searches the name in the chooser and hands the picked row back. */
    private static void choose(Activity assign, int field, String name) throws Exception {
        assign.findViewById(field).performClick();
        // The intent is kept because receiveResult below must be given the same intent the assign
        // screen started.
        Intent intent = NetdotScreens.started(assign);
        NetDotEngineerChooseActivity chooser = NetdotScreens.start(NetDotEngineerChooseActivity.class, intent);
        // The chooser first shows its full list of three engineers; the search below narrows it to
        // the single row read next.
        NetdotScreens.list(chooser.getWindow().getDecorView(), R.id.netdot_engineer_search_list, 3);
        ((EditText) chooser.findViewById(R.id.netdot_engineer_search_input_et)).setText(name);
        chooser.findViewById(R.id.netdot_engineer_search_search_tv).performClick();
        RecyclerView found = NetdotScreens.list(chooser.getWindow().getDecorView(), R.id.netdot_engineer_search_list, 1);
        // Tapping the found row sets the chooser's result code and result intent.
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Hands the chooser's result back to the assign screen, which is how the picked engineer
        // reaches the field.
        shadowOf(assign).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void dispatchGivesTheBillToTheMainAndSecondEngineer() throws Exception {
        NetDotAssignServiceActivity assign = assignFromRow(NetDotPendingDispatchFragment.class, 1, "WB8011",
                R.id.item_bill_pending_dispatch_dispatch_work_tv);
        // The main engineer must be chosen first; the second test shows that the second field
        // refuses a tap before a main engineer is set.
        choose(assign, R.id.netdot_activity_assign_service_chooseMainEngineer_tv, "王建国");
        choose(assign, R.id.netdot_activity_assign_service_chooseSecondEngineer_tv, "马超");
        assertEquals("马超", ((TextView) assign.findViewById(R.id.netdot_activity_assign_service_chooseSecondEngineer_tv))
                .getText().toString());
        assign.findViewById(R.id.netdot_activity_assign_service_commit_btn).performClick();

        // The commit completes asynchronously and the screen finishes only afterwards, so the
        // store is read once isFinishing turns true.
        TestSupport.idleUntil(assign::isFinishing);
        JSONObject bill = Backend.store().find("bills", "billNo", "WB8011");
        // The bill's pin becomes the main engineer's account, and the first and second engineer
        // numbers are stored separately.
        assertEquals("wang_engineer", bill.getString("pin"));
        assertEquals("E1001", bill.getString("firstEngineerNo"));
        assertEquals("E2002", bill.getString("secondEngineerNo"));
        assertEquals("派工成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondEngineerMustDifferAndComesAfterTheMain() throws Exception {
        // Re-dispatch starts from the pending feedback tab, whose list holds three rows.
        NetDotAssignServiceActivity assign = assignFromRow(NetDotPendingFeedbackFragment.class, 3, "WB8023",
                R.id.item_bill_pending_feedback_changeDispatch_tv);
        // With no main engineer chosen, both the commit and the second field stop at a toast.
        assign.findViewById(R.id.netdot_activity_assign_service_commit_btn).performClick();
        assertEquals("请选择主工程师!", ShadowToast.getTextOfLatestToast());
        assign.findViewById(R.id.netdot_activity_assign_service_chooseSecondEngineer_tv).performClick();
        assertEquals("请先选择主工程师!", ShadowToast.getTextOfLatestToast());

        choose(assign, R.id.netdot_activity_assign_service_chooseMainEngineer_tv, "马超");
        // Choosing the same engineer as the main one is rejected: it toasts and leaves the second
        // field empty, so the commit goes ahead with the main engineer only.
        choose(assign, R.id.netdot_activity_assign_service_chooseSecondEngineer_tv, "马超");
        assertEquals("副工程师不能和主工程师相同!", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) assign.findViewById(R.id.netdot_activity_assign_service_chooseSecondEngineer_tv))
                .getText().toString());
        assign.findViewById(R.id.netdot_activity_assign_service_commit_btn).performClick();

        TestSupport.idleUntil(assign::isFinishing);
        JSONObject bill = Backend.store().find("bills", "billNo", "WB8023");
        assertEquals("E2002", bill.getString("firstEngineerNo"));
        // The pin follows the new main engineer, which shows that re-dispatch replaces the earlier
        // assignment.
        assertEquals("netdot_e2002", bill.getString("pin"));
        assertEquals("改派成功!", ShadowToast.getTextOfLatestToast());
    }
}
