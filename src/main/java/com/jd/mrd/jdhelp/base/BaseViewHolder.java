/*
 * Row holder for BaseRecyclerAdapter that inflates its row from a layout id and finds child views
 * in it by id.
 */
package com.jd.mrd.jdhelp.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of BaseRecyclerAdapter rows. It inflates its row layout into the list, and the adapter
 * hands it each row's item through setData. Subclasses that set themselves as the click listener
 * of their views get the clicks in onClick.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // Inflates with the parent so the row gets layout params, but with attachToRoot false
        // because RecyclerView attaches the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * Shows the row's item.
     */
    public abstract void setData(Object item);

    /**
     * The view with this id in the row, or null.
     */
    public View getView(int id) {
        return itemView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }
}
