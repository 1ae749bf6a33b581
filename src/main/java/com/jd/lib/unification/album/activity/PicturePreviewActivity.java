/*
 * Full-screen preview of album items with pick and drop. onCreate copies the cached list, takes
 * the current selection and the limit from the intent, and sets up a ViewPager whose pages load
 * each path with Glide. Every page change and every toggle calls refresh, which redraws the title,
 * the shown item's pick number and the confirm button from the selected list. Both ways out go
 * through finishWith, which always returns RESULT_OK with the selection and a flag telling back
 * from confirm.
 */
package com.jd.lib.unification.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.utils.LocalMediaCache;
import com.jd.lib.unification.album.view.DropDownViewPager;
import com.jd.unalbumwidget.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Pages through the album's cached list (LocalMediaCache) from "position", picking or dropping the
 * shown item. Back returns the selection ("selcteMedias"); confirm returns it with "back_finish" so
 * the album finishes too.
 */
public class PicturePreviewActivity extends AlbumBaseActivity {
    private ArrayList<LocalMedia> medias;
    private ArrayList<LocalMedia> selected;
    private int maxCount;
    private DropDownViewPager pager;
    private TextView titleView;
    private TextView checkView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_uni_album_preview_activity);
        Intent intent = getIntent();
        ArrayList<LocalMedia> cached = LocalMediaCache.getInstance().getList();
        // A copy, so later changes to the cache cannot shift pages under the pager.
        medias = cached == null ? new ArrayList<LocalMedia>() : new ArrayList<>(cached);
        ArrayList<LocalMedia> picked = intent.getParcelableArrayListExtra("selcteMedias");
        // A missing extra starts with no picks; this list is edited in place and is what gets
        // returned.
        selected = picked == null ? new ArrayList<LocalMedia>() : picked;
        // Up to 9 picks when the caller gives no limit.
        maxCount = intent.getIntExtra("canSelectedMediaCount", 9);

        titleView = findViewById(R.id.lib_uni_preview_title);
        checkView = findViewById(R.id.lib_uni_preview_check);
        confirmButton = findViewById(R.id.lib_uni_preview_confirm);
        pager = findViewById(R.id.lib_uni_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return medias.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new ImageView added to the container and returned as its own key,
                // which is why isViewFromObject compares by identity and destroyItem removes the
                // view.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image);
                Glide.with(image).load(medias.get(position).getPath()).fitCenter().into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        int position = intent.getIntExtra("position", 0);
        // An out-of-range position is ignored and the pager stays on the first page.
        if (position >= 0 && position < medias.size()) {
            pager.setCurrentItem(position, false);
        }
        findViewById(R.id.lib_uni_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(false);
            }
        });
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(true);
            }
        });
        // Needed even when no page change fires, such as at position 0, so the title and mark
        // start out right.
        refresh();
    }

    void toggleCurrent() {
        // Guards the empty pager, where indexing medias by the current item would fail.
        if (medias.isEmpty()) {
            return;
        }
        LocalMedia media = medias.get(pager.getCurrentItem());
        // contains and remove go by LocalMedia's equals, since items arriving through the intent
        // are not the same instances as the cached ones.
        if (selected.contains(media)) {
            selected.remove(media);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.uni_album_select_max_toast, maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(media);
        }
        refresh();
    }

    private void refresh() {
        int current = pager.getCurrentItem();
        // Position over total, e.g. the third of ten reads "3/10"; an empty list leaves it blank.
        titleView.setText(medias.isEmpty() ? "" : String.format(Locale.ROOT, "%d/%d", current + 1, medias.size()));
        // The mark shows pick order: with selected [A, B] and B shown it reads "2".
        int index = medias.isEmpty() ? -1 : selected.indexOf(medias.get(current));
        checkView.setSelected(index >= 0);
        checkView.setText(index >= 0 ? String.valueOf(index + 1) : "");
        confirmButton.setEnabled(!selected.isEmpty());
        // With nothing picked the button shows just the label and is disabled; otherwise label,
        // count and limit, e.g. label + " 2" + slash string + "9".
        confirmButton.setText(selected.isEmpty() ? getString(R.string.uni_album_complete)
                : getString(R.string.uni_album_complete) + " " + selected.size() + getString(R.string.uni_album_slash) + maxCount);
    }

    private void finishWith(boolean confirmed) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("selcteMedias", selected);
        result.putExtra("back_finish", confirmed);
        // RESULT_OK even on back, so picks made in the preview are kept either way.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Overridden so the system back also returns the selection instead of RESULT_CANCELED.
        finishWith(false);
    }
}
