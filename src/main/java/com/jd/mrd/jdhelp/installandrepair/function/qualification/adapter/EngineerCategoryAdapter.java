/*
 * Fills each certification row with the category name, and shows the certificate hint only when
 * that entry carries a photo value, reusing recycled rows where the list offers them.
 */
package com.jd.mrd.jdhelp.installandrepair.function.qualification.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.EngineerCategoryDto;

import java.util.List;

/**
 * One cell per certification on the badge screen: its name, and a "view certificate" hint on the
 * ones that have a certificate photo (those open the photo when tapped).
 */
public class EngineerCategoryAdapter extends BaseListAdapter<EngineerCategoryDto> {

    public EngineerCategoryAdapter(BaseActivity activity, List<EngineerCategoryDto> list) {
        super(list, activity);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching to the parent, since the list view attaches the returned
            // rows itself.
            convertView = inflater.inflate(R.layout.install_qualification_certified_item, parent, false);
        }
        EngineerCategoryDto dto = list.get(position);
        TextView nameText = convertView.findViewById(R.id.certified_name_tv);
        TextView photoText = convertView.findViewById(R.id.certified_photo_tv);
        nameText.setText(dto.getEngineerCategoryName());
        // Visibility is set on every bind because a recycled row keeps the state of the item it
        // showed before. TextUtils.isEmpty treats null and "" alike, so both hide the hint.
        photoText.setVisibility(TextUtils.isEmpty(dto.getCertificatePhoto()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
