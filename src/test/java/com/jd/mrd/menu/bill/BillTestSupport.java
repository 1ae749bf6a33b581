/*
 * Static helpers shared by the bill tests. They sign in and put the home on a bill list, find a
 * list fragment inside the bill tab, wait for a RecyclerView to fill and lay it out, find rows by
 * their text, press dialog buttons, read stored bill records, and follow one activity starting
 * another. Each tap is followed by TestSupport.idle or idleUntil, so the looper and the backend
 * responses settle before the next step reads the screen. Tests use them in this order:
 * homeOnList, listFragment, rows, row, then a click followed by started and open.
 */
package com.jd.mrd.menu.bill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.fragment.MenuBillFragment;
import com.jd.mrd.wangmaster.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.Backend;

/** What the bill tests share: the engineer's home on a bill list, rows, dialogs and the stored bills. */
final class BillTestSupport {

    /**
     * Only static helpers live here, so instances are never made.
     */
    private BillTestSupport() {
    }

    /** Signs the engineer in, opens the home and taps the counter of the list (0 appoint, 1 feedback). */
    static MenuBaseActivity homeOnList(int list) throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        TestSupport.idle();
        // Any value other than 0 taps the feedback counter, so 1 and every other number open the
        // same list.
        home.findViewById(list == 0 ? R.id.tobeappoint_num_tv : R.id.tobefeedback_num_tv).performClick();
        // The idle after the tap lets the tab switch and the list fragment settle before
        // listFragment looks for it.
        TestSupport.idle();
        return home;
    }

    /** The list fragment of the bill tab of that class. */
    static <F extends Fragment> F listFragment(MenuBaseActivity home, Class<F> type) {
        // The bill tab is found by its TAB_RECEIPT tag; if that tab isn't added yet, bills is null
        // and the loop throws a NullPointerException.
        MenuBillFragment bills = (MenuBillFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MenuBaseActivity.TAB_RECEIPT);
        // The per-state lists are child fragments of the bill tab; the first instance of the
        // requested class wins, and finding none fails the test with an AssertionError.
        for (Fragment fragment : bills.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of a fragment, waited for until it has rows. */
    static RecyclerView rows(Fragment fragment) throws InterruptedException {
        final RecyclerView list = fragment.getView().findViewById(R.id.fragment_bill_list);
        // The wait needs both an adapter and at least one row, so a list that stays empty keeps
        // this call waiting.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    static void layout(View view) {
        // A RecyclerView only creates child views for positions that fit in its bounds. Measuring
        // exactly 1080 wide by 20000 tall lets every row that fits in that height become a child,
        // which row and chooseFirstReason need because they read getChildAt.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The row view of the bill, or null. */
    static View row(RecyclerView list, String billNo) {
        // Only attached children are searched, so a row that was never laid out is reported as
        // null. Assertions that a bill is absent therefore hold only after layout has run on the
        // current data.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, billNo)) {
                return row;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the whole text, so looking for "B700" doesn't match a row that
        // shows "B7001".
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks a button of the latest dialog (R.id.tv_btn_1 or tv_btn_2). */
    static void clickDialog(int buttonId) throws InterruptedException {
        // If the latest dialog has no view with that id, findViewById returns null and the click
        // throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        TestSupport.idle();
    }

    /** Picks the first reason of the reason dialog the view opens. */
    static String chooseFirstReason(View opener) throws InterruptedException {
        opener.performClick();
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reason list is laid out by hand so that its first row exists as child 0.
        RecyclerView reasons = dialog.findViewById(R.id.dialog_choose_reason_reasonList_rev);
        layout(reasons);
        View first = reasons.getChildAt(0);
        // The returned text is the first TextView found depth-first in the first row, which is
        // read before the click dismisses the dialog.
        String text = firstText(first);
        first.performClick();
        TestSupport.idle();
        return text;
    }

    private static String firstText(View view) {
        // Any TextView counts, even one with empty text; null comes back only when the subtree has
        // no TextView at all.
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Confirms the period the period dialog opened by the view offers first. */
    static void choosePeriod(View opener) throws InterruptedException {
        opener.performClick();
        // This reads the dialog straight after the click with no idle in between, so it relies on
        // the click showing the dialog synchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.netdot_dialog_choose_reason_confirm_btn).performClick();
        TestSupport.idle();
    }

    /** The stored bill record. */
    static JSONObject bill(String billNo) {
        // The record is looked up in the stored bills collection by its billNo field.
        return Backend.store().find("bills", "billNo", billNo);
    }

    /** Waits for the next started activity of the given activity and returns its intent. */
    static Intent started(Activity activity) throws InterruptedException {
        // A lambda can't assign a local variable, so the one-element array carries the intent out
        // of the wait. getNextStartedActivity consumes what it returns, so the check also stores
        // the intent at the moment it succeeds.
        final Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity of the intent and gets it to resumed. */
    static <A extends Activity> A open(Class<A> type, Intent intent) throws InterruptedException {
        // setup drives the activity through create, start and resume; the idle that follows lets
        // the requests made on start complete.
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** The date days from today, yyyy-MM-dd. */
    static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        // day(1) gives tomorrow's date and day(-1) yesterday's. Locale.US keeps the digits ASCII
        // whatever the device locale is, so the result compares equal to stored yyyy-MM-dd
        // strings.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
