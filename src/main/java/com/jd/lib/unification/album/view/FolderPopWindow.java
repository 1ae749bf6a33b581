/*
 * A PopupWindow showing the folder list in a RecyclerView through SelectAlbumAdapter, full width
 * and 60% of the screen height. It is focusable and outside-touchable, so a touch outside or the
 * back key closes it; setOnDismissCallBack forwards that close. showAsDropDown refreshes the
 * adapter before showing, so any changes to the folder list since construction appear.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.unification.album.adapter.SelectAlbumAdapter;
import com.jd.lib.unification.album.entity.LocalMediaFolder;

import java.util.List;

/**
 * The album's folder list, dropped below the title bar. It shows the list it was given as it is
 * when opened.
 */
public class FolderPopWindow extends PopupWindow {
    public interface OnDismissCallBack {
        void onDismissCallBack();
    }

    private final SelectAlbumAdapter adapter;

    public FolderPopWindow(Context context, List<LocalMediaFolder> folders) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setBackgroundColor(Color.WHITE);
        adapter = new SelectAlbumAdapter(folders);
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: on a 2000 px tall screen the window is 1200 px high.
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f));
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background lets outside touches close the window while drawing nothing.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(SelectAlbumAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnDismissCallBack(final OnDismissCallBack callBack) {
        // Replaces any earlier dismiss listener; with a null callback, closing stays silent.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callBack != null) {
                    callBack.onDismissCallBack();
                }
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Refreshed before every show so the rows match the folder list's current contents.
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }
}
