/*
 * Shows an engineer's qualification card: name, masked ID number, star level, service days, order
 * count, photo, a certificate grid and a category grid. onCreate binds the views, creates two grid
 * adapters over the two field lists, and sends requestTrainingStatus with this activity as the
 * callback. The answer arrives in onSuccessCallBack, keyed by a flag code ending in
 * "getEngineerInfo". That method fills the text views, rebuilds the certificate list in place,
 * appends the category names, notifies both adapters and loads the photo. Tapping a certificate
 * that has a photo opens it in HomePageWebView. Tapping the star row or the head image opens
 * StarNewActiviy.
 */
package com.jd.mrd.jdhelp.installandrepair.function.qualification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.HomePageWebView;
import com.jd.mrd.jdhelp.base.view.ScrollGridView;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.qualification.bean.CategoryBean;
import com.jd.mrd.jdhelp.installandrepair.function.qualification.adapter.EngineerCategoryAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.qualification.adapter.CategoryAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.EngineerCategoryDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.EngineerQualifiyDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.QualificationResponse;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

public class QualificationNewActivity extends BaseActivity {
    private ImageView headImage;
    private TextView nameText;
    private TextView documentText;
    private TextView engineerLevelText;
    private TextView workDayText;
    private TextView billNumText;
    private TextView safetyCertifiedText;
    private TextView categoryCertifiedText;
    private LinearLayout userStarLayout;
    private LinearLayout userLevelLayout;
    private ScrollGridView safetyCertifiedGrid;
    private ScrollGridView categoryCertifiedGrid;

    private EngineerCategoryAdapter engineerCategoryAdapter;
    private CategoryAdapter categoryNameAdapter;

    /**
     * Backs the certificate grid through engineerCategoryAdapter. onSuccessCallBack clears and
     * refills this same list object, then calls notifyDataSetChanged. The click listener reads it
     * by grid position.
     */
    private List<EngineerCategoryDto> engineerCategories = new ArrayList<>();
    /**
     * Backs the category grid through categoryNameAdapter. Each getEngineerInfo response appends
     * the non-empty names to it.
     */
    private List<CategoryBean> categoryBeans = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.qualification.activity.QualificationNewActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_qualification_new_layout);
        // The order matters: setupViews and setListeners use the views that bindViews looks up, so
        // bindViews must run first.
        bindViews(savedInstanceState);
        setupViews(savedInstanceState);
        setListeners();
    }

    public void bindViews(Bundle savedInstanceState) {
        headImage = (ImageView) findViewById(R.id.head_image);
        nameText = (TextView) findViewById(R.id.name_tv);
        documentText = (TextView) findViewById(R.id.document_tv);
        engineerLevelText = (TextView) findViewById(R.id.engineer_level_tv);
        workDayText = (TextView) findViewById(R.id.work_day_tv);
        billNumText = (TextView) findViewById(R.id.bill_num_tv);
        safetyCertifiedText = (TextView) findViewById(R.id.safety_certified_tv);
        categoryCertifiedText = (TextView) findViewById(R.id.category_certified_tv);
        userStarLayout = (LinearLayout) findViewById(R.id.user_star_layout);
        userLevelLayout = (LinearLayout) findViewById(R.id.user_level_lv);
        safetyCertifiedGrid = (ScrollGridView) findViewById(R.id.safety_certified_gv);
        categoryCertifiedGrid = (ScrollGridView) findViewById(R.id.category_certified_gv);
    }

    public void setupViews(Bundle bundle) {
        initTitleBar();
        setBarTitle("上岗证");
        ((TextView) findViewById(R.id.tv_bar_titel_titel)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        safetyCertifiedText.getPaint().setFakeBoldText(true);
        categoryCertifiedText.getPaint().setFakeBoldText(true);
        // The adapters are attached before the request goes out, so the callback always has
        // adapters to notify.
        engineerCategoryAdapter = new EngineerCategoryAdapter(this,engineerCategories);
        categoryNameAdapter = new CategoryAdapter(this,categoryBeans);
        safetyCertifiedGrid.setAdapter(engineerCategoryAdapter);
        categoryCertifiedGrid.setAdapter(categoryNameAdapter);
        // Passes this activity as the callback; the result comes back through onSuccessCallBack
        // below.
        RepairRequests.requestTrainingStatus(this,QualificationNewActivity.this);
    }

    public void setListeners() {
        safetyCertifiedGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only entries with a non-empty certificate photo respond to a tap. The three
                // label-only entries built in onSuccessCallBack get no photo set there.
                if(!TextUtils.isEmpty(engineerCategories.get(i).getCertificatePhoto())){
                    Intent intent = new Intent(QualificationNewActivity.this,
                                               HomePageWebView.class);
                    // The web page gets the certificate name as its title and the photo address as
                    // its url.
                    intent.putExtra("title",engineerCategories.get(i).getEngineerCategoryName());
                    intent.putExtra("url",engineerCategories.get(i).getCertificatePhoto());
                    QualificationNewActivity.this.startActivity(intent);
                }
            }
        });
        // The activity itself listens, and onClick tells the two views apart by identity.
        userStarLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs first; only the star row and the head image go on to open
        // the star screen.
        super.onClick(v);
        if(userStarLayout == v || headImage == v){
            startActivity(new Intent(this,StarNewActiviy.class));
        }
    }

    @Override
    public <T> void onSuccessCallBack(T response, String flagcode) {
        super.onSuccessCallBack(response,flagcode);

        // Other flag codes fall through to the base handling only. The cast below assumes this
        // flag always carries a QualificationResponse.
        if (flagcode.endsWith("getEngineerInfo")) {
            EngineerQualifiyDto qualifiyDto = ((QualificationResponse) response).getResult();
            nameText.setText(qualifiyDto.getEnginnerName());
            // Masks the ID: the first 6 characters are kept, positions 6–13 become eight
            // asterisks, and the rest from index 14 is kept. An 18-character ID shows as 6 chars +
            // ******** + last 4. IDs shorter than 14 characters leave documentText as it was.
            if (qualifiyDto.getPersonId().length() >= 14) {
                documentText.setText(qualifiyDto.getPersonId().substring(0,6)
                                                + "********"
                                                + qualifiyDto.getPersonId().substring(14));
            }
            // Levels below 4 hide the level row: a level of 3 hides it, while 4 shows "4星".
            if (qualifiyDto.getStarLevel() < 4) {
                userLevelLayout.setVisibility(View.GONE);
            } else {
                userLevelLayout.setVisibility(View.VISIBLE);
                engineerLevelText.setText(qualifiyDto.getStarLevel() + "星");
            }
            workDayText.setText(qualifiyDto.getServiceDays() + "天");
            billNumText.setText(qualifiyDto.getBillNum() + "单");
            // The list is rebuilt as three fixed label entries first, followed by server
            // categories. The adapter then shows the labels in the first three grid cells.
            engineerCategories.clear();
            EngineerCategoryDto dto = new EngineerCategoryDto();
            dto.setEngineerCategoryName("实名认证");
            EngineerCategoryDto dto2 = new EngineerCategoryDto();
            dto2.setEngineerCategoryName("厂家认证");
            EngineerCategoryDto dto3 = new EngineerCategoryDto();
            dto3.setEngineerCategoryName("平台认证");
            engineerCategories.add(dto);
            engineerCategories.add(dto2);
            engineerCategories.add(dto3);
            if(qualifiyDto.getCategoryList()!=null){
                for (EngineerCategoryDto eng : qualifiyDto.getCategoryList()) {
                    // Server categories missing either a name or a certificate photo are dropped,
                    // so every appended entry is tappable.
                    if(!TextUtils.isEmpty(eng.getEngineerCategoryName())
                            && !TextUtils.isEmpty(eng.getCertificatePhoto())){
                        engineerCategories.add(eng);
                    }
                }
            }
            engineerCategoryAdapter.notifyDataSetChanged();
             // Splits the comma-separated categories and skips empty pieces. "A,,B," gives
             // ["A","","B"], which yields beans A and B.
             String[] names =qualifiyDto.getCategories().split(",");
            for(int i =0;i<names.length;i++){
                if(!TextUtils.isEmpty(names[i])){
                    CategoryBean bean = new CategoryBean();
                    bean.setName(names[i]);
                    categoryBeans.add(bean);
                }
            }
            categoryNameAdapter.notifyDataSetChanged();
            if(!TextUtils.isEmpty(qualifiyDto.getEngineerPhoto())){
                // Crops the photo to a circle. Loading through the application instance ties the
                // request to the application lifecycle rather than to this activity.
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(MrdApplication.getInstance()).load(qualifiyDto.getEngineerPhoto())
                        .apply(options).into(headImage);
            }
        }
    }

}
