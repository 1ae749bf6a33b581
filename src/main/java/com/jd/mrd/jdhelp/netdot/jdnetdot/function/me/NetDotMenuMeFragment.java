/*
 * Inflates the Mine layout and makes this fragment the click listener of its four entry rows.
 * onClick matches the clicked view by reference and starts one screen per row, each with a plain
 * Intent that carries no extras. There is no state beyond the four view references.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotPeopleManagementActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotSettingActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotSystemMsgActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangListActivity;

/**
 * "Mine" tab of the service point: entries to the engineers of the point, the system notices, the
 * Wang broadcasts and the settings.
 */
public class NetDotMenuMeFragment extends BaseFragment {

    /**
     * Kept so that onClick can compare the clicked view by identity.
     */
    private View peopleView;
    private View systemMsgView;
    private View broadcastView;
    private View settingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view returned by the base call is ignored; this fragment returns its own inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.netdot_fragment_menu_me, container, false);
        peopleView = rootView.findViewById(R.id.netdot_menu_me_people_ll);
        systemMsgView = rootView.findViewById(R.id.netdot_menu_me_system_msg_ll);
        broadcastView = rootView.findViewById(R.id.netdot_menu_me_broadcast_ll);
        settingView = rootView.findViewById(R.id.netdot_menu_me_setting_ll);
        peopleView.setOnClickListener(this);
        systemMsgView.setOnClickListener(this);
        broadcastView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; views not matched below are left to it.
        super.onClick(v);
        if (v == peopleView) {
            startActivity(new Intent(getActivity(), NetDotPeopleManagementActivity.class));
        } else if (v == systemMsgView) {
            startActivity(new Intent(getActivity(), NetDotSystemMsgActivity.class));
        } else if (v == broadcastView) {
            // Starts the broadcast list without extras, whereas the home tab passes its cached
            // broadcasts through createIntent.
            startActivity(new Intent(getActivity(), NetDotWangListActivity.class));
        } else if (v == settingView) {
            startActivity(new Intent(getActivity(), NetDotSettingActivity.class));
        }
    }
}
