/*
 * Builds one TextView per FilterType, in enum order, and tags each entry with its type. select
 * records the type and recolors every entry, highlighting only the chosen one. The stored bitmap
 * is not filtered until getBitmap, which calls FilterTools.apply with the current type each time,
 * so every call filters again.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.unification.album.filter.FilterTools;

/**
 * The filter panel of the image editor: one entry per filter; tapping one selects it. getBitmap
 * gives the picture with the selected filter.
 */
public class FilterComponent extends HorizontalScrollView {
    private Bitmap bitmap;
    private FilterTools.FilterType curType = FilterTools.FilterType.NO_FILTER;
    private final LinearLayout entries;

    public FilterComponent(Context context) {
        super(context);
        entries = new LinearLayout(context);
        entries.setOrientation(LinearLayout.HORIZONTAL);
        addView(entries);
        // 12 dp converted to pixels; a density of 3 gives 36 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final FilterTools.FilterType type : FilterTools.FilterType.values()) {
            TextView entry = new TextView(context);
            entry.setText(FilterTools.getFilterName(type));
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(pad, pad, pad, pad);
            entry.setTag(type);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(type);
                }
            });
            entries.addView(entry);
        }
        // The panel starts with NO_FILTER selected and highlighted.
        select(FilterTools.FilterType.NO_FILTER);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void select(FilterTools.FilterType type) {
        curType = type;
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView entry = (TextView) entries.getChildAt(i);
            // Comparing by identity works because enum constants are single instances; the
            // selected entry gets the highlight color and all others white.
            entry.setTextColor(entry.getTag() == type ? Color.parseColor("#F23030") : Color.WHITE);
        }
    }

    public FilterTools.FilterType getCurType() {
        return curType;
    }

    /** The picture with the selected filter; null when there is no picture. */
    public Bitmap getBitmap() {
        return FilterTools.apply(bitmap, curType);
    }

    /**
     * Afterwards select has no entries left to recolor, and getBitmap works on a null bitmap.
     */
    public void destory() {
        bitmap = null;
        entries.removeAllViews();
    }
}
