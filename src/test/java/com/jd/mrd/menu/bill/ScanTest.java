/*
 * Feeds the scanner activities synthetic camera frames that contain a QR code, then checks what
 * each activity does with the decoded text. The service-tab scanner starts a bill search with it.
 * The form scanner returns it as its result. showCode builds the frame and returns only after the
 * scanner closes itself, so both tests treat closing as the sign that the code was read.
 */
package com.jd.mrd.menu.bill;

import static com.jd.mrd.menu.bill.BillTestSupport.layout;
import static com.jd.mrd.menu.bill.BillTestSupport.open;
import static com.jd.mrd.menu.bill.BillTestSupport.row;
import static com.jd.mrd.menu.bill.BillTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.bill.activity.BillNewSearchActivity;
import com.jd.mrd.menu.bill.activity.BillScanServiceActivity;
import com.jd.mrd.menu.bill.activity.ScanActivity;
import com.jd.mrd.scan.CaptureActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The barcode scanner: a bill's code scanned from the service tab, and a code read for a form. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /** Hands the scanner a camera frame (NV21) showing the text as a QR code, and waits for it. */
    private static void showCode(CaptureActivity scanner, String text) throws Exception {
        // The frame must match the preview size that the scanner's camera manager reports;
        // otherwise the bytes would be read with the wrong row width.
        Camera.Size size = scanner.getCameraManager().getPreviewSize();
        // An NV21 frame holds width*height luma bytes followed by half as many chroma bytes, hence
        // the factor 3/2. For 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling every byte with 255 makes the luma plane white, so only the code's dark modules
        // stand out.
        java.util.Arrays.fill(frame, (byte) 255);
        // The code is a square drawn 20 pixels in from the top-left corner. Subtracting 40 leaves
        // a 20-pixel white margin on each side of the shorter dimension; for a height of 480 the
        // side is 440.
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Only luma bytes are darkened, at row y+20 and column x+20, using the frame
                    // width as the row stride.
                    frame[(y + 20) * size.width + x + 20] = 0;
                }
            }
        }
        // The camera argument is null because no real camera is opened; decoding depends on the
        // bytes alone.
        scanner.onPreviewFrame(frame, null);
        // Both callers rely on this wait to know that the scanner has handled the code before they
        // read its result or the intent it started.
        TestSupport.idleUntil(scanner::isFinishing);
    }

    @Test
    public void aScannedBillIsLookedUp() throws Exception {
        // The engineer signs in first so that home opens with the scan button available.
        TestSupport.signIn("wang_engineer", "Wang@1001");
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        TestSupport.idle();
        // The scan icon starts the service scanner. Its intent is taken from home and opened as a
        // separate activity.
        home.findViewById(R.id.scan_bill_iv).performClick();
        BillScanServiceActivity scanner = open(BillScanServiceActivity.class, started(home));

        showCode(scanner, "B7003");
        // The search is started by the scanner, not by home, and it carries the decoded text as
        // billNo.
        Intent searchIntent = started(scanner);
        assertEquals("B7003", searchIntent.getStringExtra("billNo"));
        BillNewSearchActivity search = open(BillNewSearchActivity.class, searchIntent);
        RecyclerView results = search.findViewById(R.id.bill_search_result_list);
        // Results arrive from the backend, and layout binds the rows so that row() can find B7003
        // among them.
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() > 0);
        layout(results);
        assertNotNull(row(results, "B7003"));
    }

    @Test
    public void aFormGetsTheScannedCode() throws Exception {
        // The form scanner is opened directly with no calling screen, because only its result is
        // checked.
        ScanActivity scanner = open(ScanActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class));

        showCode(scanner, "AOS2026120001");

        // The scanner answers RESULT_OK with the decoded text in the code extra, the same extra
        // that FinishTestSupport.scanned builds for the finish tests.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("AOS2026120001", shadowOf(scanner).getResultIntent().getStringExtra("code"));
    }
}
