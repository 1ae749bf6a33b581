package com.jd.mrd.network_common.Interface;

import android.content.Context;

/**
 * The loading dialog shown while a request runs (NetworkConstant.getDialog()).
 */
public interface ILoadinDialog {

    void showDialog(Context context);

    void dismissDialog(Context context);
}
