/*
 * Checks the promotion screen for a registered promoter and for an account that is not one. The
 * first test signs in, waits for the product list, and reads the earning and coupon on each row.
 * It then follows the poster share to the full-size screen, copies the share text to the
 * clipboard, and taps the top notice to reach the headlines. The second test checks that the empty
 * layout replaces the list. row waits for items and layout before it returns a bound row view.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.view.PosterShareDialog;
import com.jd.mrd.menu.view.TextShareDialog;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Service promotion: the products a registered promoter can share, with their rebates. */
@RunWith(RobolectricTestRunner.class)
public class ServicePromotionActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static View row(ServicePromotionActivity screen, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.rlv_goods);
        // The list fills after the backend answers. The extra idle lets layout bind the view
        // holder, without which findViewHolderForAdapterPosition would return null.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        TestSupport.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void productsOnSaleAreListedAndShared() throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        ServicePromotionActivity screen = Robolectric.buildActivity(ServicePromotionActivity.class).setup().get();
        View first = row(screen, 0);
        RecyclerView list = screen.findViewById(R.id.rlv_goods);
        // Two products are listed. The first shows its promotion earning and a coupon amount; the
        // second has its coupon view set to GONE.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("推广赚¥12.80", text(first, R.id.tv_promotion_price));
        assertEquals("¥10.00", text(first, R.id.tv_coupons_price));
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.tv_coupons_price).getVisibility());

        // The poster, shown full size.
        first.findViewById(R.id.tv_promotion_pic).performClick();
        // The latest dialog is the one the poster button just opened.
        Dialog poster = ShadowDialog.getLatestDialog();
        assertTrue(poster instanceof PosterShareDialog);
        poster.findViewById(R.id.dps_share_view).performClick();
        Intent big = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServicePromotionShowBigActivity.class.getName(), big.getComponent().getClassName());
        // The full-size screen is built from the captured intent to check the product name it
        // reads from it.
        ServicePromotionShowBigActivity shown = Robolectric.buildActivity(ServicePromotionShowBigActivity.class, big).setup().get();
        assertEquals("空调深度清洗服务", text(shown.findViewById(R.id.share_layout), R.id.vsps_name_tv));

        // The text, copied.
        first.findViewById(R.id.tv_text_tis).performClick();
        Dialog textShare = ShadowDialog.getLatestDialog();
        assertTrue(textShare instanceof TextShareDialog);
        textShare.findViewById(R.id.dts_copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is three lines joined by "\n": the name, the sale price and the original
        // price.
        assertEquals("空调深度清洗服务\n京东价：¥128.00\n原价：¥158.00", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The notice on top leads to the headlines.
        screen.findViewById(R.id.tv_top_info).performClick();
        Intent headlines = shadowOf(screen).getNextStartedActivity();
        assertEquals(WangListActivity.class.getName(), headlines.getComponent().getClassName());
        // The headlines are opened with EXTRA_FROM_PROMOTION set to true.
        assertTrue(headlines.getBooleanExtra(WangListActivity.EXTRA_FROM_PROMOTION, false));
    }

    @Test
    public void unregisteredEngineerGetsNoProducts() throws Exception {
        // This account is not a registered promoter, so the screen shows the empty layout and
        // hides the list.
        TestSupport.signIn("wang_both", "Wang@1002");
        ServicePromotionActivity screen = Robolectric.buildActivity(ServicePromotionActivity.class).setup().get();
        View empty = screen.findViewById(R.id.no_content_layout);
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlv_goods).getVisibility());
    }
}
