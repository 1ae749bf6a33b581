/*
 * Exercises the service point's mine tab. setUp signs in, opens the home activity and switches its
 * tab host to index 2. Each test then taps one entry, checks the recorded intent and builds the
 * target screen from it. open bundles that tap, check and start sequence, and rowText reads a text
 * view out of a list row. The checks cover list contents and order, the intent a row click starts,
 * the URL a web view loads, a device-level reminder switch, and a calling phone that is saved in
 * the backend and shown again when the screen reopens.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.netdot.jdnetdot.NetdotScreens;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotMsgRemindSettingActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotPeopleManagementActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotSettingActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotSystemMsgActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangDetailActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangListActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.PhoneInputDialog;
import com.jd.mrd.menu.activity.MenuBaseNetdotActivity;
import com.jd.mrd.menu.bill.view.FragmentTabHost;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The service point's mine tab: notices, broadcasts, its engineers and the settings. */
@RunWith(RobolectricTestRunner.class)
public class NetDotMenuMeFragmentTest {

    /**
     * Home activity shown on its mine tab. Every entry is tapped on it, and its recorded intents
     * are read back.
     */
    private MenuBaseNetdotActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_netdot", "Wang@2001");
        home = NetdotScreens.billTab();
        ((FragmentTabHost) home.findViewById(com.jd.mrd.menu.R.id.tabhost)).setCurrentTab(2);
        // Idling lets the tab's page attach and lay out before its entries are looked up.
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        NetdotScreens.closeAll();
        TestSupport.stopBackend();
    }

    /** Taps the mine tab's entry and starts the screen it opens. */
    private <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
        // Robolectric only records the intent a click starts. So the target screen is built from
        // that intent by NetdotScreens.start after its class is checked, and a wrong route fails
        // here rather than later.
        home.findViewById(entry).performClick();
        Intent intent = NetdotScreens.started(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = NetdotScreens.start(screen, intent);
        // Idling lets the new screen's first request finish before the caller reads it.
        TestSupport.idle();
        return activity;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must already be showing or this line throws a NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void systemNoticesAreThePointsOwnNewestFirst() throws Exception {
        NetDotSystemMsgActivity notices = open(R.id.netdot_menu_me_system_msg_ll, NetDotSystemMsgActivity.class);
        // Two notices belong to this point, newest in row 0.
        RecyclerView list = NetdotScreens.list(notices.getWindow().getDecorView(), R.id.netdot_masm_sys_msg_rv, 2);
        assertEquals("服务规范更新", rowText(list, 0, R.id.netdot_item_sys_msg_title_tv));
        assertEquals("春节期间服务安排", rowText(list, 1, R.id.netdot_item_sys_msg_title_tv));
    }

    @Test
    public void broadcastListOpensTheBroadcastPage() throws Exception {
        NetDotWangListActivity broadcasts = open(R.id.netdot_menu_me_broadcast_ll, NetDotWangListActivity.class);
        RecyclerView list = NetdotScreens.list(broadcasts.getWindow().getDecorView(), R.id.netdot_mwla_broadcast_list_rv, 2);
        assertEquals("汪师傅年度优秀网点评选开始", rowText(list, 0, R.id.netdot_item_wang_title_tv));
        // Tapping row 0 starts the detail screen for that broadcast. The detail loads its page
        // into a web view, and the last URL loaded there is checked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = NetdotScreens.started(broadcasts);
        assertEquals(NetDotWangDetailActivity.class.getName(), intent.getComponent().getClassName());
        NetDotWangDetailActivity detail = NetdotScreens.start(NetDotWangDetailActivity.class, intent);
        assertEquals("http://127.0.0.1/news/2",
                shadowOf((WebView) detail.findViewById(R.id.netdot_awd_web_view)).getLastLoadedUrl());
    }

    @Test
    public void peopleManagementListsAndFiltersThePointsEngineers() throws Exception {
        NetDotPeopleManagementActivity people = open(R.id.netdot_menu_me_people_ll, NetDotPeopleManagementActivity.class);
        View root = people.getWindow().getDecorView();
        // Three engineers show before any search. The search on the typed name narrows them to
        // one.
        NetdotScreens.list(root, R.id.netdot_bill_search_list, 3);
        ((EditText) people.findViewById(R.id.netdot_bill_search_input_et)).setText("何");
        people.findViewById(R.id.netdot_bill_search_search_tv).performClick();
        RecyclerView list = NetdotScreens.list(root, R.id.netdot_bill_search_list, 1);
        assertEquals("何平", rowText(list, 0, R.id.netdot_item_engineer_name_tv));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping an engineer row dials them: the started intent's data is a tel: URI with their
        // number.
        assertEquals("tel:13700002003", NetdotScreens.started(people).getData().toString());
    }

    @Test
    public void settingsSwitchTheReminderAndBindTheCallingPhone() throws Exception {
        NetDotSettingActivity settings = open(R.id.netdot_menu_me_setting_ll, NetDotSettingActivity.class);
        settings.findViewById(R.id.netdot_msl_msg_remind_setting_tv).performClick();
        Intent intent = NetdotScreens.started(settings);
        assertEquals(NetDotMsgRemindSettingActivity.class.getName(), intent.getComponent().getClassName());
        NetDotMsgRemindSettingActivity remind = NetdotScreens.start(NetDotMsgRemindSettingActivity.class, intent);
        TestSupport.idle();

        CheckBox reminder = remind.findViewById(R.id.netdot_mmrs_switch_cb);
        // The switch is flipped relative to its current state, so the check holds whichever way
        // the setting starts. DeviceUtil reflects the new value right after the click, without
        // idling.
        boolean was = reminder.isChecked();
        reminder.performClick();
        assertEquals(!was, DeviceUtil.isMsgRemindEnabled());

        remind.findViewById(R.id.msl_phone_setting_tv).performClick();
        PhoneInputDialog input = NetdotScreens.dialog(PhoneInputDialog.class);
        ((EditText) input.findViewById(R.id.et_input)).setText("13612345678");
        // Button 2 confirms the dialog. The number is saved to the backend and then written onto
        // the setting row.
        input.findViewById(R.id.tv_btn_2).performClick();
        TextView phone = remind.findViewById(R.id.msl_phone_setting_tv);
        // The row updates only after the save replies, so the test waits for the text.
        TestSupport.idleUntil(() -> "13612345678".equals(phone.getText().toString()));
        assertEquals("13612345678", phone.getText().toString());
        assertEquals("13612345678", Backend.store().find("netdotCallSettings", "pin", "wang_netdot").getString("usingPhone"));

        // Starting the same intent again builds a fresh screen. That screen has to load the bound
        // number on its own rather than carry it over from the first one.
        NetDotMsgRemindSettingActivity again = NetdotScreens.start(NetDotMsgRemindSettingActivity.class, intent);
        TextView shown = again.findViewById(R.id.msl_phone_setting_tv);
        TestSupport.idleUntil(() -> "13612345678".equals(shown.getText().toString()));
        assertTrue("the bound phone shows when the screen opens again", "13612345678".equals(shown.getText().toString()));
    }
}
