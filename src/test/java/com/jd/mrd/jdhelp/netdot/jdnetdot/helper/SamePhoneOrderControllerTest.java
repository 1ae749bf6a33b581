/*
 * Tests the call button on a pending-appointment bill row. setUp waits for the page's five bills
 * so rows can be found by bill number. Without a bound calling phone, the button opens a phone
 * input dialog that rejects a short number and saves a valid one to the backend. With a phone
 * bound, it first warns how many of the customer's bills are open, then lists them. From that list
 * it dials a relay number while the backend logs the call to the customer.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.jd.mrd.jdhelp.netdot.jdnetdot.NetdotScreens;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotSamePhoneOrderListActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingApponitFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ConfirmDialog;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.PhoneInputDialog;
import com.jd.mrd.menu.activity.MenuBaseNetdotActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Calling a customer from a bill row: binding the calling phone, the customer's other bills, the privacy call. */
@RunWith(RobolectricTestRunner.class)
public class SamePhoneOrderControllerTest {

    private MenuBaseNetdotActivity home;
    /**
     * Pending-appointment list, filled to five rows in setUp and shared by both tests.
     */
    private RecyclerView bills;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_netdot", "Wang@2001");
        home = NetdotScreens.billTab();
        bills = NetdotScreens.list(NetdotScreens.page(home, NetDotPendingApponitFragment.class).getView(),
                R.id.fragment_bill_list, 5);
    }

    @After
    public void tearDown() {
        NetdotScreens.closeAll();
        TestSupport.stopBackend();
    }

    @Test
    public void withoutABoundPhoneTheCallAsksForOneAndRefusesAShortNumber() throws Exception {
        // The seeded call setting has no usingPhone, so the button asks for a phone instead of
        // calling.
        NetdotScreens.rowView(bills, "WB8001", R.id.phone_call_iv).performClick();
        PhoneInputDialog input = NetdotScreens.dialog(PhoneInputDialog.class);
        ((EditText) input.findViewById(R.id.et_input)).setText("1391234");
        input.findViewById(R.id.tv_btn_2).performClick();
        assertEquals("请输入正确格式的手机号码！", ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.et_input)).setText("13912345678");
        input.findViewById(R.id.tv_btn_2).performClick();
        TestSupport.idleUntil(() -> "手机号码设置成功,可以拨打电话".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号码设置成功,可以拨打电话", ShadowToast.getTextOfLatestToast());
        // The accepted number is stored as usingPhone under the signed-in pin.
        assertEquals("13912345678", Backend.store().find("netdotCallSettings", "pin", "wang_netdot").getString("usingPhone"));
    }

    @Test
    public void customerWithTwoUnreservedBillsSeesThemAndCallsThroughTheRelay() throws Exception {
        // Putting usingPhone in the store beforehand skips the input dialog, so the click goes
        // straight to the check for other bills on the same phone.
        Backend.store().find("netdotCallSettings", "pin", "wang_netdot").put("usingPhone", "13912345678");
        NetdotScreens.rowView(bills, "WB8001", R.id.phone_call_iv).performClick();
        ConfirmDialog confirm = NetdotScreens.dialog(ConfirmDialog.class);
        // The warning states the customer's bill count, two here, which matches the two rows the
        // list then shows.
        assertTrue(((TextView) confirm.findViewById(R.id.netdot_tv_content)).getText().toString().contains("共有2个服务单"));
        // Button 1 of the warning opens the list of the customer's bills.
        confirm.findViewById(R.id.netdot_tv_btn_1).performClick();
        TestSupport.idle();

        Intent intent = NetdotScreens.started(home);
        assertEquals(NetDotSamePhoneOrderListActivity.class.getName(), intent.getComponent().getClassName());
        NetDotSamePhoneOrderListActivity others = NetdotScreens.start(NetDotSamePhoneOrderListActivity.class, intent);
        NetdotScreens.list(others.getWindow().getDecorView(), R.id.rv_orderlist, 2);
        assertEquals("本客户共预约2项服务，请勿遗漏", ((TextView) others.findViewById(R.id.tv_top_info)).getText().toString());

        others.findViewById(R.id.call_btn).performClick();
        Intent dial = NetdotScreens.started(others);
        // The dial goes to the relay number, not to the customer. The customer's own number
        // appears only as the to field of the call the backend recorded.
        assertEquals("tel:01053698000", dial.getData().toString());
        JSONArray calls = Backend.store().list("netdotCalls");
        assertEquals("13966667777", calls.getJSONObject(0).getString("to"));
    }
}
