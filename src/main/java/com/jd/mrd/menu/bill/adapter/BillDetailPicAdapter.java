/*
 * Binds each BillPicDto to a row that shows its name as text and loads its URL into the image
 * through Glide.
 */
package com.jd.mrd.menu.bill.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BillPicDto;

/**
 * Pictures of a bill on BillDetailActivity (feedback and exception fee photos): the picture,
 * loaded from its URL, over the label of its kind.
 */
public class BillDetailPicAdapter extends BaseRecyclerAdapter<BillPicDto> {

    public BillDetailPicAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new PicHolder(parent, R.layout.netdot_item_bill_pic);
    }

    class PicHolder extends BaseViewHolder {
        private final ImageView picImage;
        private final TextView nameText;

        PicHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            picImage = (ImageView) itemView.findViewById(R.id.netdot_item_bill_pic_iv);
            nameText = (TextView) itemView.findViewById(R.id.netdot_item_bill_pic_name_tv);
        }

        @Override
        public void setData(Object obj) {
            BillPicDto pic = (BillPicDto) obj;
            // A null item leaves the row untouched.
            if (pic == null) {
                return;
            }
            nameText.setText(pic.getName());
            // Loading is asynchronous and tied to the row's context. Starting a new load into the
            // same ImageView replaces any earlier request when the row is recycled.
            Glide.with(itemView.getContext()).load(pic.getUrl()).into(picImage);
        }
    }
}
