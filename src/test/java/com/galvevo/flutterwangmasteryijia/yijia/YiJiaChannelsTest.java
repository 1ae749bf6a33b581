/*
 * Drives the yijia Flutter activities in Robolectric by sending method calls on their channels and
 * checking the answers. Each test builds a page from its createIntent, then the call helper sends
 * a MethodCall and hands back a list that its Result fills when the page answers. The user and
 * bill channels fill that list before call returns. The compression channel answers later, so
 * those tests poll the main looper until the list has an entry. Native graphics mode makes Bitmap
 * encoding and decoding produce real bytes and sizes.
 */
package com.galvevo.flutterwangmasteryijia.yijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.galvevo.flutterwangmasteryijia.bean.CommonParam;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** The yijia Flutter pages answer their channels: the signed-in user, the bill, compressed photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YiJiaChannelsTest {

    /**
     * Fresh for each test, so photos and compressed folders never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void goodsListAnswersTheSignedInUserAndItsBill() {
        // The DeviceUtil values set here are what the common-param channel must echo back, so they
        // are the expected values below.
        DeviceUtil.setPin("engineer01");
        DeviceUtil.setA2("ticket01");
        DeviceUtil.setAccount("zhang.san");
        DeviceUtil.setRoleType(0);
        Application app = RuntimeEnvironment.getApplication();
        // The bill number and type passed here are the ones the bill_info channel must return.
        Intent intent = GoodDetailListActivity.createIntent(app, CommonParam.fromSignedInUser(app), "B100", 3);
        assertEquals(GoodDetailListActivity.class.getName(), intent.getComponent().getClassName());
        GoodDetailListActivity page = Robolectric.buildActivity(GoodDetailListActivity.class, intent).setup().get();

        String common = "com.galvevo.wangmaster/commmon_param";
        assertEquals("engineer01", call(page, common, "getPin", null).get(0));
        assertEquals("ticket01", call(page, common, "getWsKey", null).get(0));
        assertEquals("zhang.san", call(page, common, "getAccount", null).get(0));
        // Role type 0 comes back as the string "0", while the bill type below stays the Integer 3.
        assertEquals("0", call(page, common, "getIdentity", null).get(0));
        assertEquals("B100", call(page, "com.galvevo.wangmaster/bill_info", "getBillNo", null).get(0));
        assertEquals(3, call(page, "com.galvevo.wangmaster/bill_info", "getBillType", null).get(0));
    }

    @Test
    public void crashFeedbackCompressesPhotosToAtMost60Kb() throws Exception {
        File photo = folder.newFile("photo.jpg");
        // Random coloured circles from a fixed seed make the same hard-to-compress 1440x2160
        // picture on every run, so at JPEG quality 100 the source is far above the 60 KB target.
        Bitmap big = Bitmap.createBitmap(1440, 2160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(big);
        Paint paint = new Paint();
        Random random = new Random(7);
        for (int i = 0; i < 4000; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawCircle(random.nextInt(1440), random.nextInt(2160), 4 + random.nextInt(40), paint);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Guards the test's premise: if the source were already small, the size bound below would
        // prove nothing.
        assertTrue(photo.length() > 60 * 1024);
        File dir = folder.newFolder("compressed");
        // The last argument is the folder the compressed copies must land in.
        Intent intent = CrashFeedbackActivity.createIntent(RuntimeEnvironment.getApplication(), new CommonParam(),
                "B100", 3, dir.getAbsolutePath());
        CrashFeedbackActivity page = Robolectric.buildActivity(CrashFeedbackActivity.class, intent).setup().get();

        // compressImage takes a list of path lists; here one list holding one path.
        ArrayList<List<String>> args = new ArrayList<>();
        args.add(Collections.singletonList(photo.getAbsolutePath()));
        List<Object> replies = call(page, "com.galvevo.wangmaster/image_operate", "compressImage", args);
        // Up to 500 rounds of 20 ms, about ten seconds: each round sleeps so the compression can
        // proceed, then runs what is queued on the main looper so a posted answer reaches the
        // Result.
        for (int i = 0; i < 500 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The reply is a list of output paths, one per input photo.
        List<?> paths = (List<?>) replies.get(0);
        assertEquals(1, paths.size());
        File compressed = new File((String) paths.get(0));
        assertEquals(dir, compressed.getParentFile());
        // The byte count is the failure message, so a miss shows how far over the bound the output
        // came.
        assertTrue(compressed.length() + " bytes", compressed.length() > 0 && compressed.length() <= 60 * 1024);
    }

    @Test
    public void crashFeedbackAnswersEachOfTwoCompressCalls() throws Exception {
        File photo = folder.newFile("photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The host's native graphics set themselves up on first decode; two threads must not race there.
        BitmapFactory.decodeFile(photo.getPath());
        Intent intent = CrashFeedbackActivity.createIntent(RuntimeEnvironment.getApplication(), new CommonParam(),
                "B100", 3, folder.newFolder("compressed").getAbsolutePath());
        CrashFeedbackActivity page = Robolectric.buildActivity(CrashFeedbackActivity.class, intent).setup().get();

        ArrayList<List<String>> args = new ArrayList<>();
        args.add(Collections.singletonList(photo.getAbsolutePath()));
        // Both calls are sent before any waiting, so the two compressions can overlap; each must
        // still get exactly one reply carrying one path.
        List<Object> first = call(page, "com.galvevo.wangmaster/image_operate", "compressImage", args);
        List<Object> second = call(page, "com.galvevo.wangmaster/image_operate", "compressImage", args);
        // Waits until both lists hold a reply, with the same ten-second cap as above.
        for (int i = 0; i < 500 && (first.isEmpty() || second.isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, first.size());
        assertEquals(1, ((List<?>) first.get(0)).size());
        assertEquals(1, second.size());
        assertEquals(1, ((List<?>) second.get(0)).size());
    }

    /**
     * Sends method on channel with the given arguments and returns the list its Result writes to:
     * a success adds the result itself, an error adds "error:" plus the code, and an unimplemented
     * method adds "notImplemented". The list is still empty on return when the page answers later,
     * so callers must poll it.
     */
    private static List<Object> call(FlutterActivity page, String channel, String method, Object args) {
        final List<Object> replies = new ArrayList<>();
        page.j().send(channel, new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies.add("error:" + errorCode);
            }

            @Override
            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        return replies;
    }
}
