/*
 * Checks how the home-install feedback screen reacts to the order-detail reply. setUp points the
 * network gateway property at the backend's port and builds the screen with an imOrderId. The
 * tests then hand it a reply by calling onSuccessCallBack directly with the request's tag. An
 * ordinary order gets the complete form first, and switching to cancel shows a form that demands a
 * reason. An exception order gets a toast and no forms, even after the cancel option is chosen.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.PickOrderDetailInfo;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.PickOrderDetailInfoBusiness;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.GoHomeInstallFeedBackActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.CancelAndNotSignFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.CompleteAndSignFragment;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The home-install feedback screen: its forms come with the order, and switch with the options. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class FeedBackActivityTest {

    private GoHomeInstallFeedBackActivity screen;

    @Before
    public void setUp() throws Exception {
        // The gateway property must be set before the activity is built so its requests reach the
        // backend on the port Backend.start returns. tearDown clears it again.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoHomeInstallFeedBackActivity.class);
        intent.putExtra("imOrderId", "IM9");
        screen = Robolectric.buildActivity(GoHomeInstallFeedBackActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    /**
     * Builds the reply object the screen expects under the tag getServerOrderDetial, spelled as in
     * the code, and delivers it on the test thread. An isException of null gives an ordinary
     * order, and "1" gives an exception order.
     */
    private void orderArrives(String exception) {
        PickOrderDetailInfo order = new PickOrderDetailInfo();
        order.setBillNo("B9");
        order.setOrderId("O9");
        order.setIsException(exception);
        PickOrderDetailInfoBusiness reply = new PickOrderDetailInfoBusiness();
        reply.setResult(order);
        screen.onSuccessCallBack(reply, "getServerOrderDetial");
        // Fragment transactions made in the callback run on the main looper. Idling commits them
        // before the fragment manager is inspected.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first added fragment that is not hidden, or null when none is added or all are
     * hidden.
     */
    private Fragment shown() {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void completeShowsFirstAndCancelAsksForAReason() {
        orderArrives(null);
        assertTrue(shown() instanceof CompleteAndSignFragment);

        ((RadioButton) screen.findViewById(R.id.cancel_service_rb)).setChecked(true);
        ShadowLooper.idleMainLooper();
        Fragment cancel = shown();
        assertTrue(cancel instanceof CancelAndNotSignFragment);
        // Committing the cancel form with no reason chosen only shows a toast.
        cancel.getView().findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        // The screen stays open because the commit was refused.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anExceptionOrderGetsNoForms() {
        orderArrives("1");
        assertEquals("服务单号：B9为异常单，不能进行其他操作", ShadowToast.getTextOfLatestToast());
        // No fragment is added for an exception order.
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
        View cancel = screen.findViewById(R.id.cancel_service_rb);
        ((RadioButton) cancel).setChecked(true);
        // Choosing cancel afterwards still adds none, so the radio buttons lead nowhere for this
        // order.
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
    }
}
