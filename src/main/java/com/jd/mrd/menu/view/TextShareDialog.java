/*
 * Centred dialog showing a text version of the product. onCreate builds the text once with
 * buildText and keeps it in shareText. The copy and WeChat actions both reuse that string, so what
 * is shown is exactly what is copied or sent. Every tap closes the dialog afterwards.
 */
package com.jd.mrd.menu.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.JdSmallServerProductDetailResponseDto;
import com.jd.mrd.menu.utils.WeChatShareHelper;

/**
 * Shares a service product as text (name and prices): shows the text, and copies it or sends it to
 * a WeChat chat; cancel closes the dialog.
 */
public class TextShareDialog extends Dialog implements View.OnClickListener {

    private final JdSmallServerProductDetailResponseDto product;
    /**
     * Null until onCreate, which fills it before any button can be tapped.
     */
    private String shareText;

    public TextShareDialog(Context context, JdSmallServerProductDetailResponseDto product) {
        super(context, R.style.MyDialogStyle);
        this.product = product;
    }

    /**
     * The product's name, sale price and, when given, the reference price; empty for no product.
     */
    static String buildText(JdSmallServerProductDetailResponseDto product) {
        if (product == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Each part is skipped when empty, and the lines after the name start with a newline. For
        // example, name "A", sale "9" and reference "12" give "A\n京东价：¥9\n原价：¥12". With no name,
        // the text begins with a newline.
        if (!TextUtils.isEmpty(product.getSkuName())) {
            text.append(product.getSkuName());
        }
        if (!TextUtils.isEmpty(product.getSalePrice())) {
            text.append("\n京东价：¥").append(product.getSalePrice());
        }
        if (!TextUtils.isEmpty(product.getReferPrice())) {
            text.append("\n原价：¥").append(product.getReferPrice());
        }
        return text.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_dialog_text_share);
        // Built before the views are set, so the shown text and the shared text are the same
        // string.
        shareText = buildText(product);
        ((TextView) findViewById(R.id.dts_content_tv)).setText(shareText);
        findViewById(R.id.dts_copy_tv).setOnClickListener(this);
        findViewById(R.id.dts_wechat_tv).setOnClickListener(this);
        findViewById(R.id.dts_cancel_tv).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dts_copy_tv) {
            // If the clipboard service is unavailable, the copy and its toast are both skipped
            // silently.
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // The clip carries no label, only the text.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, shareText));
                Toast.makeText(getContext(), "文案已复制", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.dts_wechat_tv) {
            // An empty text makes shareText return false without a toast, so nothing visible
            // happens for a product with no fields.
            WeChatShareHelper.shareText(getContext(), shareText);
        }
        // Dismissed for every button, cancel included, even when the copy could not run.
        dismiss();
    }
}
