/*
 * Shared helpers for the service-point tests. start opens activities and records their
 * controllers, closeAll tears them down in reverse order, and the other helpers wait on the main
 * looper through TestSupport before reading lists, rows, started intents and dialogs. billTab
 * opens the home on its bill tab and drains the intents started at start-up. page finds a page
 * fragment under the bill tab. list lays a RecyclerView out so that rowView and pickReason can
 * reach row views by position. Call closeAll after each test so that OPENED carries no screens
 * over.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.menu.activity.MenuBaseNetdotActivity;
import com.jd.mrd.menu.bill.view.FragmentTabHost;
import com.jd.mrd.wangmaster.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Where the service point's tests start: its home after sign-in, and its bill tab's pages. */
public final class NetdotScreens {

    private NetdotScreens() {
    }

    /**
     * A static list shared across tests; it keeps growing until closeAll clears it.
     */
    private static final java.util.List<ActivityController<? extends Activity>> OPENED = new java.util.ArrayList<>();

    /** Starts the screen with the intent (null: none) and keeps it to be closed by closeAll. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The controller is recorded before setup, so a screen whose setup throws is still handled
        // by closeAll.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /**
     * Destroys every screen start opened, so none stays subscribed to the app's EventBus (the home
     * answers message 100 with 101) into later tests.
     */
    public static void closeAll() {
        // Walks backwards, so screens opened later are torn down first.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            Activity activity = OPENED.get(i).get();
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(activity)) {
                    org.greenrobot.eventbus.EventBus.getDefault().unregister(activity);
                }
            }
        }
        OPENED.clear();
    }

    /** The service point's home, showing the bill tab. */
    public static MenuBaseNetdotActivity billTab() throws Exception {
        MenuBaseNetdotActivity home = start(MenuBaseNetdotActivity.class, null);
        ((FragmentTabHost) home.findViewById(com.jd.mrd.menu.R.id.tabhost)).setCurrentTab(1);
        // Tab index 1 is the bill tab. Idling lets the tab switch and its first requests run
        // before the tests look.
        TestSupport.idle();
        // The home asks for permissions on start; that request is not what the tests look for.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        return home;
    }

    /** The bill tab's page of that class. */
    public static <T extends Fragment> T page(MenuBaseNetdotActivity home, Class<T> type) {
        // Finds the bill tab's fragment by tag "receipt" and searches its child fragments. It
        // returns null when no page is of that class, and fails with a NullPointerException if the
        // tab fragment is missing.
        Fragment bills = home.getSupportFragmentManager().findFragmentByTag("receipt");
        for (Fragment page : bills.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        return null;
    }

    /** The list of a page or screen, once it holds count rows. */
    public static RecyclerView list(View root, int id, int count) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        // Waits for exactly count rows, then measures and lays the list out at 1080 by 20000
        // pixels so that every row gets a view holder. Without this layout,
        // findViewHolderForAdapterPosition gives null for the rows.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The bill numbers of a bill list, in order. */
    public static String billNos(RecyclerView list) {
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Joins the bill numbers with commas and no spaces, for example three bills give
            // "B1,B2,B3". An empty list gives an empty string.
            numbers.append(i == 0 ? "" : ",").append(((NetDotBillInfoResponseDto) adapter.getItem(i)).getBillNo());
        }
        return numbers.toString();
    }

    /** A view of the row of the bill; id 0 gives the row itself. */
    public static View rowView(RecyclerView list, String billNo, int id) {
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (billNo.equals(((NetDotBillInfoResponseDto) adapter.getItem(i)).getBillNo())) {
                // Rows need view holders already, so the list should come from list(). Otherwise
                // this lookup is null and throws.
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                return id == 0 ? row : row.findViewById(id);
            }
        }
        throw new AssertionError("no row " + billNo);
    }

    /** Waits for the activity to start another one and gives its intent. */
    public static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that made it true, because
        // getNextStartedActivity takes the intent off the queue when it is read.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Checked again, so a wait that ran out ends in a clear AssertionError.
        if (next[0] == null) {
            throw new AssertionError("nothing started");
        }
        return next[0];
    }

    /** Waits for a dialog of that class to show, and gives the latest one. */
    public static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        TestSupport.idleUntil(() -> shown(type) != null);
        T dialog = shown(type);
        if (dialog == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return dialog;
    }

    /**
     * Scans every dialog shown so far and keeps the last match that is still showing, so an older,
     * dismissed dialog of the same class is passed over.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** Picks the reason at that row of the open reason dialog. */
    public static void pickReason(int row) throws InterruptedException {
        com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ChooseReasonDialog reasons =
                dialog(com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ChooseReasonDialog.class);
        RecyclerView rows = reasons.findViewById(R.id.netdot_dialog_choose_reason_reasonList_rev);
        // Waits until there are more than row rows, then lays the list out at its current count so
        // the row to click has a view holder.
        TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > row);
        list(rows.getRootView(), R.id.netdot_dialog_choose_reason_reasonList_rev, rows.getAdapter().getItemCount())
                .findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Sets the open date picker to that many days from today and confirms it; gives the date. */
    public static String pickDate(int days) throws InterruptedException {
        android.app.DatePickerDialog picker = dialog(android.app.DatePickerDialog.class);
        // Counts days from the device's current date, so the returned text changes from run to
        // run. For example, 3 days from the 28th of a 30-day month rolls over to the 1st of the
        // next month.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Formats the same Calendar that was set on the picker as yyyy-MM-dd, so the returned text
        // matches the date that was chosen.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
