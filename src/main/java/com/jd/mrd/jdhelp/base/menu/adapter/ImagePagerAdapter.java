/*
 * Pages advertisement pictures, loaded with Glide, for a ViewPager, optionally as an endless loop.
 * In loop mode getCount reports Integer.MAX_VALUE and getRealPosition folds each page back onto
 * the list, so instantiateItem always loads one of the real advertisements. Each page is a single
 * ImageView, which also serves as the page key.
 */
package com.jd.mrd.jdhelp.base.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.jd.mrd.jdhelp.base.menu.bean.AppAdvertisementDto;

import java.util.List;

/**
 * Pages of advertisement pictures (adPhotoURL, loaded with Glide). With the infinite loop on, the
 * pages repeat without end: page p shows advertisement p % size.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<AppAdvertisementDto> advertisements;
    private boolean infiniteLoop;

    public ImagePagerAdapter(Context context, List<AppAdvertisementDto> advertisements) {
        this.context = context;
        this.advertisements = advertisements;
    }

    /**
     * Returns the adapter so the call can be chained after the constructor. Call it before the
     * adapter is set on the pager, since changing it later changes getCount without a
     * notification.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        return this;
    }

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    private int size() {
        return advertisements == null ? 0 : advertisements.size();
    }

    /** The advertisement shown on a page. */
    public int getRealPosition(int position) {
        // For example, with 3 advertisements, page 7 shows advertisement 1 (7 % 3).
        return infiniteLoop ? position % size() : position;
    }

    @Override
    public int getCount() {
        int size = size();
        // An empty list reports 0 even in loop mode, so the pager shows no pages.
        return infiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AppAdvertisementDto advertisement = advertisements.get(getRealPosition(position));
        imageView.setContentDescription(advertisement.getAdPhotoTitle());
        Glide.with(context).load(advertisement.getAdPhotoURL()).into(imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The view itself is the page key: isViewFromObject compares it by identity and
        // destroyItem removes it.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
