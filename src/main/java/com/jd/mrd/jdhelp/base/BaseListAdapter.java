/*
 * Shows a caller-owned list in a ListView and gives subclasses a context and a LayoutInflater to
 * build rows with. The constructor takes both from the activity when one is given. Otherwise
 * getView fills them from the parent view on its first call, before getItemView runs, so
 * subclasses can use inflater there either way. The adapter also serves as a click listener and as
 * a request callback, and its methods for both do nothing until a subclass overrides them.
 */
package com.jd.mrd.jdhelp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.error.NetworkError;

import java.util.List;

/**
 * ListView adapter over a list owned by the screen: the adapter shows that very list, so the
 * screen changes it and calls notifyDataSetChanged. Subclasses build rows in getItemView. Rows may
 * send clicks to the adapter (onClick) and the adapter may send requests with itself as the
 * callback; both defaults do nothing.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements View.OnClickListener, IHttpCallBack {

    /**
     * Held by reference, not copied: rows follow the caller's changes once notifyDataSetChanged is
     * called.
     */
    protected List<T> list;
    protected BaseActivity activity;
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * list may be null (no rows); activity may be null, then the list's parent view gives the
     * context on the first getView.
     */
    public BaseListAdapter(List<T> list, BaseActivity activity) {
        this.list = list;
        this.activity = activity;
        this.context = activity;
        if (activity != null) {
            this.inflater = LayoutInflater.from(activity);
        }
    }

    /**
     * The view of the row at position, as getView.
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView asks for no row and getItem is not
        // reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs only while no activity was given; after the first row the inflater is set and this
        // step is skipped.
        if (inflater == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        return getItemView(position, convertView, parent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onStartCallBack(String tag) {
    }

    @Override
    public void onCancelCallBack(String tag) {
    }

    @Override
    public <R> void onSuccessCallBack(R r, String tag) {
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
    }

    @Override
    public void onError(NetworkError error, String message, String tag) {
    }
}
