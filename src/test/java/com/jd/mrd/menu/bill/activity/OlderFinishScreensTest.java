/*
 * Opens NewFinishServiceActivity and RepairFinishServiceActivity with intents built from the
 * pending-feedback screen and then pointed at these classes with setClass, against the test
 * backend with a signed-in device. On each screen a service item row and a feedback result are
 * chosen. Photos are attached through a grid's add cell and answered with camera photos, and then
 * commit is tapped. The bill is read back to check its state, the actual service item id, the
 * result code and the photo counts under billPicMap keys. The last test checks how photos split
 * between the two grids and how a tapped photo is handed to a viewer.
 */
package com.jd.mrd.menu.bill.activity;

import static com.jd.mrd.menu.bill.activity.FinishTestSupport.bill;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.cameraPhoto;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.finishIntentFromPendingFeedback;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.layout;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.locate;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.open;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.shown;
import static com.jd.mrd.menu.bill.activity.FinishTestSupport.signInWithDevice;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.FeedbackResultDialog;
import com.jd.mrd.menu.bill.view.RepairChooseReasonDialog;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older finish screens, which nothing starts: started as their twins are, they finish the bill
 * too.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderFinishScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signInWithDevice();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static void tapRow(RecyclerView list, int position) {
        // The list is laid out first because findViewHolderForAdapterPosition returns null for
        // rows not yet laid out, and the click would then throw.
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** B7205 on the older install screen, the service item of that row chosen with its first result. */
    private static NewFinishServiceActivity olderInstallScreenOfB7205(int itemRow) throws Exception {
        Intent intent = finishIntentFromPendingFeedback("B7205", 0);
        // setClass keeps the extras of the pending-feedback intent but sends them to the older
        // screen.
        intent.setClass(RuntimeEnvironment.getApplication(), NewFinishServiceActivity.class);
        NewFinishServiceActivity screen = open(NewFinishServiceActivity.class, intent);
        locate(39.7271, 116.3411);

        tapRow(screen.findViewById(R.id.activity_finish_service_serviceItems_rv), itemRow);
        screen.findViewById(R.id.activity_finish_service_feedbackResult_tv).performClick();
        Dialog results = shown(FeedbackResultDialog.class);
        // The first result in the dialog's list is tapped and confirmed; for row 6 this stores
        // feedbackResultCode 5.
        tapRow(results.findViewById(R.id.dialog_choose_reason_reasonList_rev), 0);
        results.findViewById(R.id.dialog_choose_reason_confirm_btn).performClick();
        return screen;
    }

    @Test
    public void theOlderInstallScreenFinishesACleaningWithItsPhotos() throws Exception {
        // Row 5 is stored as service item id 7.
        NewFinishServiceActivity screen = olderInstallScreenOfB7205(5);

        GridView photos = screen.findViewById(R.id.activity_finish_service_uploadOtherPhoto_gv);
        for (int i = 0; i < 2; i++) {
            // The last cell is the add cell, so each tap starts a capture. After two rounds,
            // billPicMap key 6 holds two photos.
            photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, cameraPhoto());
        }
        screen.findViewById(R.id.activity_finish_service_commit_btn).performClick();
        TestSupport.idleUntil(() -> shown(ConfirmDialog.class) != null);

        // The wait targets the confirm dialog; by the time it shows, the bill already reads
        // FINISH.
        assertEquals("the order's other bill B7206 is still open", "服务完成",
                ((TextView) shown(ConfirmDialog.class).findViewById(R.id.tv_title)).getText().toString());
        JSONObject feedback = bill("B7205").getJSONObject("feedback");
        assertEquals("FINISH", bill("B7205").getString("state"));
        assertEquals(7, feedback.getJSONArray("actualServiceItemIdList").getIntValue(0));
        assertEquals(2, feedback.getJSONObject("billPicMap").getJSONArray("6").size());
    }

    @Test
    public void theOlderInstallScreenFinishesAReturnWithItsPhoto() throws Exception {
        // Row 6 is stored as service item id 12. Its one photo goes into the upload grid and is
        // stored under billPicMap key 5.
        NewFinishServiceActivity screen = olderInstallScreenOfB7205(6);

        GridView photos = screen.findViewById(R.id.activity_finish_service_uploadPhoto_gv);
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, cameraPhoto());
        screen.findViewById(R.id.activity_finish_service_commit_btn).performClick();
        TestSupport.idleUntil(() -> "FINISH".equals(bill("B7205").getString("state")));

        JSONObject feedback = bill("B7205").getJSONObject("feedback");
        assertEquals(12, feedback.getJSONArray("actualServiceItemIdList").getIntValue(0));
        assertEquals("5", feedback.getString("feedbackResultCode"));
        assertEquals(1, feedback.getJSONObject("billPicMap").getJSONArray("5").size());
    }

    @Test
    public void theOlderRepairScreenFinishesACleaning() throws Exception {
        // B7203 is built with 1 where the install bills use 0.
        Intent intent = finishIntentFromPendingFeedback("B7203", 1);
        intent.setClass(RuntimeEnvironment.getApplication(), RepairFinishServiceActivity.class);
        RepairFinishServiceActivity screen = open(RepairFinishServiceActivity.class, intent);
        locate(39.9331, 116.4301);

        tapRow(screen.findViewById(R.id.activity_finish_service_serviceItems_rv), 5);
        screen.findViewById(R.id.activity_finish_service_feedbackResult_tv).performClick();
        // Idling lets the reason dialog appear before it is looked up.
        TestSupport.idle();
        tapRow(shown(RepairChooseReasonDialog.class).findViewById(R.id.dialog_choose_reason_reasonList_rev), 0);
        ((EditText) screen.findViewById(R.id.activity_finish_service_inputRemark_et)).setText("清洗完成");
        screen.findViewById(R.id.activity_finish_service_commit_btn).performClick();
        // The screen finishing marks success; the bill is then read back.
        TestSupport.idleUntil(screen::isFinishing);

        JSONObject feedback = bill("B7203").getJSONObject("feedback");
        assertEquals("FINISH", bill("B7203").getString("state"));
        assertEquals(7, feedback.getJSONArray("actualServiceItemIdList").getIntValue(0));
        assertEquals("清洗完成", feedback.getString("feedbackRemark"));
    }

    @Test
    public void theOlderRepairScreenKeepsACompletionPhotoInItsOwnGrid() throws Exception {
        Intent intent = finishIntentFromPendingFeedback("B7203", 1);
        intent.setClass(RuntimeEnvironment.getApplication(), RepairFinishServiceActivity.class);
        RepairFinishServiceActivity screen = open(RepairFinishServiceActivity.class, intent);

        GridView completion = screen.findViewById(R.id.activity_finish_service_uploadOtherPhoto_gv);
        // The add cell sits last; with no photo yet, it is also the only cell.
        completion.performItemClick(null, completion.getAdapter().getCount() - 1, 0);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, cameraPhoto());

        // the photo and the "add" cell; the return photos' grid keeps only its "add" cell
        assertEquals(2, completion.getAdapter().getCount());
        assertEquals(1, ((GridView) screen.findViewById(R.id.activity_finish_service_uploadPhoto_gv)).getAdapter().getCount());

        // a tap on the photo hands it to the viewer as a content address that it can read
        completion.performItemClick(null, 0, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // Opening and closing a stream shows the content resolver can read the address, beyond the
        // scheme being content.
        screen.getContentResolver().openInputStream(view.getData()).close();
    }
}
