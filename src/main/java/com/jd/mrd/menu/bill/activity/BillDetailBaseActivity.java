package com.jd.mrd.menu.bill.activity;

import com.jd.mrd.jdhelp.base.BaseActivity;

/**
 * Base of the engineer's bill detail screens (pending appointment, pending feedback, bill detail,
 * safety tips): the base activity with its title bar and request callbacks.
 */
public class BillDetailBaseActivity extends BaseActivity {
}
