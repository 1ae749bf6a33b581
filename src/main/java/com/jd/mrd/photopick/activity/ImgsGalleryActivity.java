/*
 * Builds a black full-screen ViewPager in code, without a layout, and fills it from the picUrls
 * string-list extra. A missing list becomes an empty one, so the adapter's count and lookups never
 * see null. Each page is an ImageView that the inner adapter creates on demand and Glide loads.
 * The view itself is the page's key object, which is why isViewFromObject compares by identity.
 */
package com.jd.mrd.photopick.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows pictures full screen, one per page, starting at "index" of the "picUrls" extra (URLs or
 * local paths); a tap closes the gallery.
 */
public class ImgsGalleryActivity extends Activity {

    private ArrayList<String> picUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picUrls = getIntent().getStringArrayListExtra("picUrls");
        if (picUrls == null) {
            picUrls = new ArrayList<>();
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new GalleryAdapter());
        int index = getIntent().getIntExtra("index", 0);
        // An index outside the list is ignored and the pager stays on page 0; for example, index 5
        // with 3 pictures shows the first picture.
        if (index >= 0 && index < picUrls.size()) {
            pager.setCurrentItem(index);
        }
        setContentView(pager);
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImgsGalleryActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = picUrls.get(position);
            // Strings starting with "http" (so https too) go to Glide as addresses; everything
            // else is treated as a local file path.
            Glide.with(ImgsGalleryActivity.this).load(url.startsWith("http") ? url : new File(url)).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, since that view is the page's
            // key.
            container.removeView((View) object);
        }
    }
}
