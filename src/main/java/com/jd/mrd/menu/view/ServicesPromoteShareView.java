/*
 * Vertical LinearLayout that inflates its own poster layout and binds one product into it.
 * Inflation in the constructor must finish before setData runs. setData writes the name, the
 * prices with a yen sign, and the image through Glide. setHeight lets the host fix the poster's
 * pixel height.
 */
package com.jd.mrd.menu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.JdSmallServerProductDetailResponseDto;

/**
 * The promotion poster of one service product: its picture, name, sale price and the reference
 * price. Drawn as a view so that it can be shown large and saved as an image.
 */
public class ServicesPromoteShareView extends LinearLayout {

    private ImageView pictureView;
    private TextView nameView;
    private TextView priceView;
    private TextView oldPriceView;

    public ServicesPromoteShareView(Context context) {
        // Delegates so that instances built in code and instances inflated from XML share the same
        // setup.
        this(context, null);
    }

    public ServicesPromoteShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views under this view, so the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.menu_view_services_promote_share, this, true);
        pictureView = (ImageView) findViewById(R.id.vsps_picture_iv);
        nameView = (TextView) findViewById(R.id.vsps_name_tv);
        priceView = (TextView) findViewById(R.id.vsps_price_tv);
        oldPriceView = (TextView) findViewById(R.id.vsps_old_price_tv);
    }

    /**
     * Sets the poster's height in pixels.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view not yet attached has no layout params; the new ones take the full width so the
        // height can still be set.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        // setLayoutParams also requests a new layout, which changing the field alone would not.
        setLayoutParams(params);
    }

    /**
     * Shows the product; null clears the poster.
     */
    public void setData(JdSmallServerProductDetailResponseDto product) {
        if (product == null) {
            nameView.setText("");
            priceView.setText("");
            oldPriceView.setText("");
            pictureView.setImageDrawable(null);
            return;
        }
        nameView.setText(product.getSkuName());
        // The yen sign is added only to a non-empty price; for example, "99.00" shows as "¥99.00".
        priceView.setText(TextUtils.isEmpty(product.getSalePrice()) ? "" : "¥" + product.getSalePrice());
        oldPriceView.setText(TextUtils.isEmpty(product.getReferPrice()) ? "" : "¥" + product.getReferPrice());
        // The reference price view is hidden when the price is empty, so no blank gap remains.
        oldPriceView.setVisibility(TextUtils.isEmpty(product.getReferPrice()) ? View.GONE : View.VISIBLE);
        // Without an image URL the earlier picture stays, since nothing clears it on this path.
        if (!TextUtils.isEmpty(product.getImgUrl())) {
            // The application context keeps Glide's request from being tied to the host screen's
            // lifecycle.
            Glide.with(getContext().getApplicationContext()).load(product.getImgUrl()).into(pictureView);
        }
    }
}
