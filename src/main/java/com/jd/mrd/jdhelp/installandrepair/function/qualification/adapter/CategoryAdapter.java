/*
 * Binds a list of category beans to list cells, writing each name into a text view in a reused or
 * newly inflated row.
 */
package com.jd.mrd.jdhelp.installandrepair.function.qualification.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.qualification.bean.CategoryBean;

import java.util.List;

/**
 * One cell per certified category name on the badge screen.
 */
public class CategoryAdapter extends BaseListAdapter<CategoryBean> {

    public CategoryAdapter(BaseActivity activity, List<CategoryBean> list) {
        // Hands the list and activity to the base adapter, which supplies the inflater and list
        // used below.
        super(list, activity);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.install_qualification_category_item, parent, false);
        }
        TextView nameText = convertView.findViewById(R.id.category_name_tv);
        nameText.setText(list.get(position).getName());
        return convertView;
    }
}
