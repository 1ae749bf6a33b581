/*
 * Centred dialog holding a ServicesPromoteShareView filled with the product. The poster view is
 * the image source: save and WeChat both turn it into a bitmap with BitmapUtil.viewToBitmap at tap
 * time. Tapping the poster opens the full-size screen with the product under the "data" extra.
 * Every tap, cancel included, ends in dismiss.
 */
package com.jd.mrd.menu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jd.mrd.jdhelp.base.util.BitmapUtil;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.ServicePromotionShowBigActivity;
import com.jd.mrd.menu.bean.JdSmallServerProductDetailResponseDto;
import com.jd.mrd.menu.utils.WeChatShareHelper;

/**
 * Shares a service product as a poster: shows the poster, and saves it to the pictures or sends it
 * to a WeChat chat; tapping the poster shows it full size (ServicePromotionShowBigActivity, where a
 * long press saves it); cancel closes the dialog.
 */
public class PosterShareDialog extends Dialog implements View.OnClickListener {

    private final JdSmallServerProductDetailResponseDto product;
    /**
     * Set in onCreate; onClick relies on it, which holds because clicks only arrive after the
     * layout is inflated.
     */
    private ServicesPromoteShareView shareView;

    public PosterShareDialog(Context context, JdSmallServerProductDetailResponseDto product) {
        super(context, R.style.MyDialogStyle);
        this.product = product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_dialog_poster_share);
        shareView = (ServicesPromoteShareView) findViewById(R.id.dps_share_view);
        // A null product clears the poster rather than failing.
        shareView.setData(product);
        shareView.setOnClickListener(this);
        findViewById(R.id.dps_save_tv).setOnClickListener(this);
        findViewById(R.id.dps_wechat_tv).setOnClickListener(this);
        findViewById(R.id.dps_cancel_tv).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dps_save_tv) {
            // The millisecond timestamp gives each save its own file name.
            BitmapUtil.saveBitmap(getContext(), BitmapUtil.viewToBitmap(shareView),
                    "wang_service_" + System.currentTimeMillis() + ".jpg");
        } else if (v.getId() == R.id.dps_wechat_tv) {
            // The bitmap is taken from the poster as laid out on screen, so the image matches what
            // is shown; shareImage's false return is ignored, and its own toasts report a missing
            // WeChat or app id.
            WeChatShareHelper.shareImage(getContext(), BitmapUtil.viewToBitmap(shareView));
        } else if (v.getId() == R.id.dps_share_view) {
            // putExtra with the product compiles only because the DTO is Serializable or
            // Parcelable; the full-size screen reads it back under "data".
            getContext().startActivity(new Intent(getContext(), ServicePromotionShowBigActivity.class).putExtra("data", product));
        }
        // Any tap dismisses, including a tap on the poster, so the dialog is gone behind the
        // full-size screen.
        dismiss();
    }
}
