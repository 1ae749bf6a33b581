/*
 * Runs the feedback module's activities as a host app would, against a backend that TestSupport
 * starts before each test and stops after it. setUp initialises FeedbackSDK with the right secret
 * and a user, then FeedbackConfig, and waits for the config so every screen starts from the
 * server's settings. The tests read screen contents through adapters and views and let queued work
 * finish with TestSupport.idleUntil. What the server kept is read from Backend.store(). The init
 * helper is reused mid-test to switch user or to sign with a wrong secret.
 */
package com.jd.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.feedback.adapter.MessageAdapter;
import com.jd.feedback.adapter.ReplyAdapter;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/**
 * The native feedback screens as a host app uses the module: init with its keys and user, then
 * the history (cache first, then the server's page), a thread and its answer, a new feedback and
 * the image upload, all answered by the feedback server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackScreensTest {

    /**
     * Holds the upload test's files, which are removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        init("wangmaster-feedback-secret", "wang_engineer");
        FeedbackConfig.init(app);
        // blockingFirst waits for the fetched config before any screen opens.
        FeedbackConfig.requestConfig().blockingFirst();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * Calling FeedbackSDK.init again replaces the keys: a wrong secret makes the next signed
     * request fail, and the right one repairs it.
     */
    private void init(String secret, String user) {
        FeedbackSDK.init(app, "wangmaster", secret, "wangmaster");
        FeedbackSDK.setClientVersion("1.0", "100");
        FeedbackSDK.setUserId(user);
    }

    @Test
    public void historyShowsTheCacheThenTheServersPageNewestFirstAndOpensAThread() throws Exception {
        // The history cache sits in shared preferences under a key ending in the user id, so this
        // seeds one page for wang_engineer; commit writes it before the activity reads it.
        app.getSharedPreferences("feedback_cache", Context.MODE_PRIVATE).edit().putString("feedback_history_wang_engineer",
                "{\"page\":1,\"list\":[{\"id\":\"F0\",\"content\":\"kept from last time\",\"createTime\":1}]}").commit();
        // Only create runs at first, so the adapter can be checked for the cached page before
        // start and resume ask the server.
        ActivityController<FeedbackHistoryActivity> controller = Robolectric.buildActivity(FeedbackHistoryActivity.class).create();
        FeedbackHistoryActivity history = controller.get();
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) history.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals("kept from last time", adapter.data.get(0).getContent());
        controller.start().resume().visible();

        // Two items, not three, shows the server's page replaced the cached one rather than being
        // added to it.
        TestSupport.idleUntil(() -> adapter.getItemCount() == 2);
        assertEquals("F2", adapter.data.get(0).getId());
        assertEquals("F1", adapter.data.get(1).getId());
        // The cache now holds the server's page, which includes that content.
        assertTrue(app.getSharedPreferences("feedback_cache", Context.MODE_PRIVATE)
                .getString("feedback_history_wang_engineer", "").contains("工单列表刷新后空白"));

        RecyclerView list = history.findViewById(R.id.recycler_view);
        // A measure and layout pass binds the view holders; without it
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is F1, because the list is newest first.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(FeedbackReplyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("F1", opened.getStringExtra(FeedbackReplyActivity.feedbackIdExtra));

        // another user gets none of this user's cache
        FeedbackSDK.setUserId("wang_netdot");
        // Re-reading the cache after the switch looks up the new user's key, which holds nothing.
        FeedbackHistoryCache.init(app);
        assertTrue(FeedbackHistoryCache.getHistories().isEmpty());
    }

    @Test
    public void threadShowsTheFeedbackAndItsRepliesInTimeOrderAndTakesAnAnswer() throws Exception {
        // Opening the history fills FeedbackHistoryCache from the server; the wait makes sure the
        // first page holds entries before the thread screen reads it.
        Robolectric.buildActivity(FeedbackHistoryActivity.class).setup();
        TestSupport.idleUntil(() -> !FeedbackHistoryCache.getHistories().isEmpty()
                && !FeedbackHistoryCache.getHistories().get(0).getList().isEmpty());
        Intent intent = new Intent(app, FeedbackReplyActivity.class).putExtra(FeedbackReplyActivity.feedbackIdExtra, "F1");
        FeedbackReplyActivity thread = Robolectric.buildActivity(FeedbackReplyActivity.class, intent).setup().get();
        // Three messages: the feedback, the staff reply and the user's follow-up, in time order.
        TestSupport.idleUntil(() -> thread.adapter.getItemCount() == 3);
        List<com.jd.feedback.network.beans.MessageBean> messages = ((ReplyAdapter) thread.adapter).data;
        assertEquals("工单列表刷新后空白", messages.get(0).getContent());
        assertEquals("已修复，请升级到最新版本", messages.get(1).getContent());
        // isReply marks the staff answer.
        assertTrue(messages.get(1).isReply());
        assertEquals("升级后正常了，谢谢", messages.get(2).getContent());

        // The reply button starts FeedbackActivity; the intent is taken from the shadow and used
        // to build the form for this thread.
        thread.findViewById(R.id.reply).performClick();
        Intent answer = shadowOf(thread).getNextStartedActivity();
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, answer).setup().get();
        ((EditText) form.findViewById(R.id.feedback_content)).setText("又出现了一次");
        form.findViewById(R.id.feedback_submit).performClick();
        // The form finishes once the server has accepted the answer.
        TestSupport.idleUntil(form::isFinishing);
        JSONArray replies = Backend.store().list("feedbackReplies");
        // The new reply is the last entry in the store.
        JSONObject added = replies.getJSONObject(replies.size() - 1);
        assertEquals("F1", added.getString("feedbackId"));
        assertEquals("又出现了一次", added.getString("content"));
        // An answer from the user is stored with reply false.
        assertFalse(added.getBooleanValue("reply"));
    }

    @Test
    public void newFeedbackIsCheckedThenStoredAndAWrongSignIsRefused() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("反馈类型", ((TextView) form.findViewById(R.id.feedback_type_title)).getText().toString());
        // Feedback count before submitting: it shows that refused forms store nothing, and it
        // gives the index of the new row later.
        int stored = Backend.store().list("feedbacks").size();
        // Empty content is refused on the spot with a toast.
        form.findViewById(R.id.feedback_submit).performClick();
        assertEquals(app.getString(R.string.lib_feedback_content_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.feedback_content)).setText("扫码枪连不上");
        ((EditText) form.findViewById(R.id.feedback_phone)).setText("12345");
        // A five-digit phone is refused the same way.
        form.findViewById(R.id.feedback_submit).performClick();
        assertEquals(app.getString(R.string.lib_feedback_phone_invalid), ShadowToast.getTextOfLatestToast());
        // Idling first means that any request sent would have reached the store before the count
        // is compared.
        TestSupport.idle();
        assertEquals(stored, Backend.store().list("feedbacks").size());

        // Same user, wrong secret: the next request is signed with it and the server refuses it.
        init("not-the-secret", "wang_engineer");
        ((EditText) form.findViewById(R.id.feedback_phone)).setText("13800001001");
        form.findViewById(R.id.feedback_submit).performClick();
        // The server's refusal message appears as a toast, and the form stays open for another
        // try.
        TestSupport.idleUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        init("wangmaster-feedback-secret", "wang_engineer");
        // The form still holds the earlier content and the new phone, so only the secret has
        // changed.
        form.findViewById(R.id.feedback_submit).performClick();
        TestSupport.idleUntil(form::isFinishing);
        // Index stored is the first row added since the count was taken.
        JSONObject added = Backend.store().list("feedbacks").getJSONObject(stored);
        assertEquals("wang_engineer", added.getString("userId"));
        // No type is picked in this test, so this is the type the form selects by default.
        assertEquals("功能异常", added.getString("type"));
        assertEquals("13800001001", added.getString("phone"));
    }

    @Test
    public void imagesAreUploadedAsJpegsAndAnUnreadableOneFails() throws Exception {
        // A 1200x1600 PNG, so the upload has to convert it.
        File photo = folder.newFile("photo.png");
        Bitmap bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Emits the URL where the server serves the uploaded file.
        String url = ImageUploader.uploadImagesForUser(Collections.singletonList(photo.getPath()), "wang_engineer").blockingFirst();
        byte[] head = new byte[2];
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored file is a JPEG although a PNG
        // was sent.
        assertEquals(0xff, head[0] & 0xff);
        assertEquals(0xd8, head[1] & 0xff);

        // An empty text file that cannot be decoded as an image.
        File notImage = folder.newFile("notes.txt");
        Throwable error = ImageUploader.uploadImages(Collections.singletonList(notImage.getPath()))
                .ignoreElements().blockingGet();
        // The failure reaches the caller as an IllegalStateException through the stream.
        assertTrue(String.valueOf(error), error instanceof IllegalStateException);
    }
}
