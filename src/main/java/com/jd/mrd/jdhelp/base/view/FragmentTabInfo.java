/*
 * Holds one tab's fragment instance, its class, construction arguments and tag, with no logic of
 * its own.
 */
package com.jd.mrd.jdhelp.base.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 描述：辅助初始化及记录Fragment数据类
 */
public class FragmentTabInfo {
    public Fragment fragment;      //Fragment对象
    public Class<?> clazz;       //Fragment的Class对象
    public Bundle args;            //Fragment构造所需参数
    public String tag;             //Fragment对应的tag
}
