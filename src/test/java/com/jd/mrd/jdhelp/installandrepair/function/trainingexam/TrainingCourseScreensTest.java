/*
 * Walks the engineer's on-site training screens against the local Backend. It covers the course
 * list with its sections and evaluation states, submitting an evaluation and reading it back both
 * from Backend's store and from the result screen, pull-to-refresh and paging of the list, and
 * checking in by scanned code. setUp and tearDown bracket each test with a freshly started
 * Backend, the gateway property and the signing pin. Tests wait through await, which runs the main
 * looper until an answer has been shown. Backend.store() is read and changed directly, both to
 * seed extra plans and to check what a submission saved.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.base.view.PullToRefreshView;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.CheckInActivity;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.EvaluateActivity;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.EvaluateResultActivity;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.LiveTrainingActivity;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.MyCurriculumActivity;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.customview.GradeLayout;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import backend.Backend;

/** The engineer's on-site courses: list, evaluation and its result, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class TrainingCourseScreensTest {

    @Before
    public void setUp() throws Exception {
        int port = Backend.start(0);
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + port);
        RequestParamSigner.setParams(Collections.singletonMap("pin", "wang_engineer"));
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
        RequestParamSigner.setParams(null);
    }

    /**
     * Polls done in 10 ms steps for up to ten seconds, idling the main looper each time, then
     * asserts the condition once more.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.call());
    }

    /**
     * Works on a row view as well as on a window's decor view, which is how the result screen's
     * texts are read.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void courseToEvaluateComesFirstAndItsEvaluationIsKeptAndShown() throws Exception {
        MyCurriculumActivity list = Robolectric.buildActivity(MyCurriculumActivity.class).setup().get();
        final ListView listView = list.findViewById(R.id.course_listview);
        // The list starts empty and fills when the answer lands, so reaching two rows is the sign
        // the answer has arrived.
        await(() -> listView.getAdapter().getCount() == 2);
        View first = listView.getAdapter().getView(0, null, listView);
        assertEquals("热水器维修入门", text(first, R.id.course_name_tv));
        // The first row heads the ongoing-course section and still waits to be evaluated. The
        // second heads the history section and is already evaluated.
        assertEquals("正在进行的课程", text(first, R.id.head_title_tv));
        assertEquals("待评价", text(first, R.id.evaluation_hint_tv));
        View second = listView.getAdapter().getView(1, null, listView);
        assertEquals("历史课程", text(second, R.id.head_title_tv));
        assertEquals("已评价", text(second, R.id.evaluation_hint_tv));

        // Clicking the evaluation area only records the EvaluateActivity intent under Robolectric,
        // so the form is built from that intent by hand.
        first.findViewById(R.id.evaluation_layout).performClick();
        Intent evaluate = shadowOf(list).getNextStartedActivity();
        final EvaluateActivity form = Robolectric.buildActivity(EvaluateActivity.class, evaluate).setup().get();
        ((GradeLayout) form.findViewById(R.id.skill_grade_ly)).getChildAt(2).performClick();
        // The skill grade click above picks child 2, which is saved below as score 3. The
        // dissatisfied choice then shows on the result screen as 不满意.
        form.findViewById(R.id.dissatisfied_rbtn).performClick();
        ((EditText) form.findViewById(R.id.other_advice_et)).setText("  多讲故障案例  ");
        // The advice is typed with spaces on both sides; the result screen later shows it without
        // them.
        form.findViewById(R.id.evaluate_submit_btn).performClick();
        await(form::isFinishing);
        assertEquals("评价提交成功", ShadowToast.getTextOfLatestToast());

        // Index 1 of trainEvaluations is read, so the store already holds one evaluation and this
        // submission was appended after it. The content score was never set in the form, yet it is
        // saved as 5.
        JSONObject kept = Backend.store().list("trainEvaluations").getJSONObject(1);
        assertEquals("TP3002", kept.getString("trainPlanNo"));
        assertEquals("3", kept.getString("trainSkillScore"));
        assertEquals("5", kept.getString("trainContentScore"));

        // createIntent with the plan number opens the result screen, which loads the saved
        // evaluation. Waiting until the skill grade reads 3 shows the answer has arrived.
        final EvaluateResultActivity result = Robolectric.buildActivity(EvaluateResultActivity.class,
                EvaluateResultActivity.createIntent(list, "TP3002")).setup().get();
        await(() -> text(result.getWindow().getDecorView(), R.id.skill_result_grade_tv).equals("3"));
        assertEquals("不满意", text(result.getWindow().getDecorView(), R.id.satisfied_result_tv));
        assertEquals("多讲故障案例", text(result.getWindow().getDecorView(), R.id.option2_result_tv));
    }

    @Test
    public void pullingTheListDownPastTheHeaderRefreshesUntilTheAnswerCloses() throws Exception {
        MyCurriculumActivity list = Robolectric.buildActivity(MyCurriculumActivity.class).setup().get();
        final ListView listView = list.findViewById(R.id.course_listview);
        await(() -> listView.getAdapter().getCount() == 2);
        final PullToRefreshView refresh = list.findViewById(R.id.refresh_layout);

        // A 20-pixel drag stays short of the header and does not refresh. A 590-pixel drag passes
        // it and starts a refresh, which ends once the answer is handled and leaves the same two
        // rows.
        drag(refresh, 10, 30);
        assertEquals("a short pull does not refresh", false, refresh.isHeaderRefreshing());
        drag(refresh, 10, 600);
        assertTrue(refresh.isHeaderRefreshing());
        await(() -> !refresh.isHeaderRefreshing());
        assertEquals(2, listView.getAdapter().getCount());
    }

    @Test
    public void pullingUpLoadsTheNextPageAndComingBackStartsAgainAtTheFirst() throws Exception {
        // Adds twenty held plans attended by this engineer, TP4010 to TP4029, on top of the
        // store's own two. The first page then shows 20 rows and more remain for the next page.
        for (int i = 10; i < 30; i++) {
            JSONObject plan = new JSONObject();
            plan.put("trainPlanNo", "TP40" + i);
            plan.put("trainSubject", "安全规范第" + i + "讲");
            plan.put("trainType", 20);
            plan.put("startTime", "2023-06-" + i + " 09:00");
            plan.put("held", true);
            plan.put("attendees", Collections.singletonList("wang_engineer"));
            Backend.store().list("trainPlans").add(plan);
        }
        org.robolectric.android.controller.ActivityController<MyCurriculumActivity> controller =
                Robolectric.buildActivity(MyCurriculumActivity.class).setup();
        MyCurriculumActivity list = controller.get();
        final ListView listView = list.findViewById(R.id.course_listview);
        await(() -> listView.getAdapter().getCount() == 20);

        // onFooterRefresh is called directly instead of dragging up. It loads the remaining two
        // rows, so the count goes from 20 to 22.
        list.onFooterRefresh(list.findViewById(R.id.refresh_layout));
        await(() -> listView.getAdapter().getCount() == 22);

        // Pausing and resuming loads from the first page again, so the count drops back to 20.
        controller.pause().resume();
        await(() -> listView.getAdapter().getCount() == 20);
    }

    /**
     * Sends a down, ten evenly spaced moves and an up, all at x = 50, with moves 10 ms apart and
     * the up at 120 ms. For example, from 10 to 600 the moves land at 10 + 59·i, that is 69, 128
     * and on up to 600, so the view sees a steady pull.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void scannedTrainingCodeChecksInOnce() throws Exception {
        LiveTrainingActivity live = Robolectric.buildActivity(LiveTrainingActivity.class).setup().get();
        // The sign button starts the scanner for a result. The test answers it with RESULT_OK and
        // code TP3003 instead of scanning.
        live.findViewById(R.id.tv_bar_titel_sign).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = org.robolectric.Shadows.shadowOf(live).getNextStartedActivityForResult();
        assertEquals(com.jd.mrd.scan.CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        org.robolectric.Shadows.shadowOf(live).receiveResult(scan.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("result", "TP3003"));
        // After the scan result, LiveTrainingActivity starts CheckInActivity. Its intent is opened
        // twice below to check in twice with the same code.
        android.content.Intent checkIn = org.robolectric.Shadows.shadowOf(live).getNextStartedActivity();

        final TextView first = Robolectric.buildActivity(CheckInActivity.class, checkIn).setup().get()
                .findViewById(R.id.install_check_in_result_tv);
        // The first check-in shows 已签到 and the course name. The second, from the same intent,
        // shows a text containing 重复, so a repeat check-in is reported as such.
        await(() -> first.getText().toString().startsWith("已签到"));
        assertEquals("已签到：家具安装安全", first.getText().toString());
        final TextView again = Robolectric.buildActivity(CheckInActivity.class, checkIn).setup().get()
                .findViewById(R.id.install_check_in_result_tv);
        await(() -> again.getText().toString().contains("重复"));
    }
}
