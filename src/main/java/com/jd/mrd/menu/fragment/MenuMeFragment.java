/*
 * Shows the engineer's profile page: photo, name, number, star level, service days and bill count,
 * plus entries for settings, feedback, update check, scan install, privacy policy, qualifications,
 * bill details and logout. The view is inflated once and reused, and is detached from any old
 * parent on later onCreateView calls. Each onResume asks MenuUtils for engineer info, and a
 * response whose tag contains "getEngineerInfo" replaces engineerInfo, recomputes cardPhotoMissing
 * and refreshes the widgets through updateUserInfo. onClick reads that same engineerInfo and
 * cardPhotoMissing when it opens the settings or photo screens.
 */
package com.jd.mrd.menu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.login.LoginSuccessReporter;
import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.base.util.SessionUtil;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.InstallScanCodeActivity;
import com.jd.mrd.menu.activity.QualificationInfoActivity;
import com.jd.mrd.menu.activity.SettingActivity;
import com.jd.mrd.menu.activity.UserPictureActivity;
import com.jd.mrd.menu.billdetail.activity.OrderInfoDetailActivity;
import com.jd.mrd.menu.login.bean.EngineerBaseInfoResponseDto;
import com.jd.mrd.menu.utils.MenuUtils;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.privacypolicy.ShowPrivacyPolicyActivity;
import com.weltetia.sdk.jdupgrade.JDUpgrade;
import com.weltetia.sdk.jdupgrade.UpgradeCallback;

public class MenuMeFragment extends BaseFragment {
    private View rootView;
    private LinearLayout starLayout;
    private ImageView headerImage;
    private TextView nameText;
    private TextView numberText;
    private TextView workDayText;
    private TextView billCountText;
    private Button logoutButton;

    private Context context;
    /**
     * Holds the latest engineer profile, shared by updateUserInfo and the click handlers; it
     * starts as an empty object and is replaced by each matching response.
     */
    private EngineerBaseInfoResponseDto engineerInfo;

    //身份证正反面照片是否有缺失
    private boolean cardPhotoMissing = true;

    /**
     * Cleared and dropped in onDestroy.
     */
    private Handler handler=new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context=activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting with an empty profile lets the settings and photo clicks read getEngineerPhoto
        // before any response has arrived.
        engineerInfo=new EngineerBaseInfoResponseDto();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and listeners are set up only on the first call; later calls return the same
        // cached view, so field references stay valid across view recreation.
        if (rootView == null) {
            rootView=inflater.inflate(R.layout.menu_fragment_me_new,container,false);
            ((TextView)rootView.findViewById(R.id.mfm_mine_setting_tv)).setOnClickListener(this);
            ((TextView)rootView.findViewById(R.id.mfm_mine_feedback_tv)).setOnClickListener(this);
            TextView needUpdate = (TextView) rootView.findViewById(R.id.mfm_mine_check_update_tv);
            needUpdate.setOnClickListener(this);
            String text = "检查更新(当前版本" + PackageInfoUtil.getVersionName(activity)+")";
            needUpdate.setText(text);

            ((TextView)rootView.findViewById(R.id.mfm_mine_privacy_policy_tv)).setOnClickListener(this);
            ((TextView)rootView.findViewById(R.id.tv_install_scancode)).setOnClickListener(this);
            ((TextView)rootView.findViewById(R.id.mfm_mine_my_grade_tv)).setOnClickListener(this);

            headerImage= (ImageView) rootView.findViewById(R.id.mfm_mine_header_iv);
            nameText= (TextView) rootView.findViewById(R.id.mfm_mine_name_tv);
            numberText= (TextView) rootView.findViewById(R.id.mfm_mine_number_tv);
            starLayout= (LinearLayout) rootView.findViewById(R.id.mfm_star_count_tv);
            logoutButton= (Button) rootView.findViewById(R.id.mine_login_out_btn);
            workDayText= (TextView) rootView.findViewById(R.id.mfm_work_day_tv);
            billCountText= (TextView) rootView.findViewById(R.id.mfm_bill_count_tv);
            ((TextView)rootView.findViewById(R.id.mfm_mine_qualification_tv)).setOnClickListener(this);
            ((TextView)rootView.findViewById(R.id.mfm_mine_billdetail_tv)).setOnClickListener(this);
            headerImage.setOnClickListener(this);
            logoutButton.setOnClickListener(this);


        }else{
            //缓存的rootView需要判断是否已经被加过parent
            ViewGroup parent=(ViewGroup)rootView.getParent();
            // A view can have only one parent, so the cached view must be removed from the old
            // container before the framework attaches it again, or adding it would throw.
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.mfm_mine_setting_tv) {
            // cardPhotoMissing is true until a response shows both ID card photos present, so
            // settings sees "missing" if it is opened before the data loads.
            Intent intent = SettingActivity.createIntent(context,cardPhotoMissing);
            intent.putExtra("picture",engineerInfo.getEngineerPhoto());
            startActivity(intent);
        } else if (v.getId() == R.id.mfm_mine_feedback_tv) {
            //意见反馈
            LoginSuccessReporter.openFeedback(activity);
        }else if (v.getId() == R.id.mfm_mine_check_update_tv) {
            // The callback installs when a newer version exists and otherwise shows a short toast
            // built on the application context.
            JDUpgrade.hasNewVersion(true, new UpgradeCallback() {
                @Override
                public void onChecked(boolean hasNew, String version) {
                    if (hasNew) {
                        JDUpgrade.tryInstall();
                    } else {
                        Toast.makeText(MrdApplication.getInstance(), "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else if (v.getId() == R.id.tv_install_scancode) {
            //扫码安装
            Intent intent = new Intent(activity, InstallScanCodeActivity.class);
            startActivity(intent);
        }else if(v.getId() == R.id.mfm_mine_privacy_policy_tv){
            //隐私政策
            ShowPrivacyPolicyActivity.start(activity, "https://privacy.example/app/privace-policy");
        }else if(v.getId() == R.id.mfm_mine_my_grade_tv){
            //我的评分
        }else if(v.getId()==R.id.mfm_mine_qualification_tv){
            //资质信息
            startActivity(QualificationInfoActivity.newIntent(context));
        }else if(v.getId() == R.id.mfm_mine_billdetail_tv){
            //作单明细
            startActivity(new Intent(context,OrderInfoDetailActivity.class));
        }

        // Logout and the header image are checked after the else-if chain, but their ids differ
        // from every id in the chain, so at most one action runs per click.
        if(v.getId() == R.id.mine_login_out_btn){
            //退出登录
            SessionUtil.clearSession(activity);
            LoginManager.logout(activity);
        }

        if(v.getId() == R.id.mfm_mine_header_iv){
            //图片
            Intent intent = new Intent(context,UserPictureActivity.class);
            intent.putExtra("picture",engineerInfo.getEngineerPhoto());
            startActivity(intent);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T response, String tag) {
        super.onSuccessCallBack(response, tag);
        // Only responses whose tag contains "getEngineerInfo" are handled here, and the result is
        // cast to EngineerBaseInfoResponseDto.
        if(tag.contains("getEngineerInfo")){
            //获取工程师个人信息,当数据填充在基础信息里面
            engineerInfo=(EngineerBaseInfoResponseDto)((BusinessBean)response).getResult();
            // The flag is true if either side is empty, e.g. a front photo with no back photo
            // still counts as missing; only both present gives false.
            if(TextUtils.isEmpty(engineerInfo.getPersonCardFrontPhoto())||TextUtils.isEmpty(engineerInfo.getPersonCardBackPhoto())){
                cardPhotoMissing=true;
            }else{
                cardPhotoMissing=false;
            }
            updateUserInfo();
        }
    }

    private void updateUserInfo(){
        //头像
        String picture = engineerInfo.getEngineerPhoto();
        // With no photo path, the header image keeps whatever it already shows.
        if (!TextUtils.isEmpty(picture)){
            loadHeaderPhoto(picture);
        }
        nameText.setText(engineerInfo.getEnginnerName());
        numberText.setText(engineerInfo.getEnginnerNo());
        //显示星级
        showStarLevel(engineerInfo.getStarLevel());
        // String.valueOf turns a null object into the text "null", so a null or empty count shows
        // "0", while 120 shows "120".
        String workDay = String.valueOf(engineerInfo.getServiceDays());
        workDayText.setText((workDay.equals("null") || TextUtils.isEmpty(workDay)) ? "0" : workDay);
        String billCount = String.valueOf(engineerInfo.getBillNum());
        billCountText.setText((billCount.equals("null") || TextUtils.isEmpty(billCount)) ? "0" : billCount);

    }

    @Override
    public void onResume() {
        // A fresh request is sent on every resume, so returning from settings or the photo screen
        // refreshes the profile.
        super.onResume();
        //获取个人信息
        MenuUtils.requestEngineerInfo(context,this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message before the reference is dropped.
        handler.removeCallbacksAndMessages(null);
        handler=null;
    }
    /**
     * initStar
     *
     */
    private void showStarLevel(Integer level) {
        // Old stars are cleared first because this runs on every refresh; without it each resume
        // would append another row of stars.
        starLayout.removeAllViews();
        // A null level leaves the row empty.
        if (level == null) {
            return;
        }
        // One star icon per level, e.g. 3 gives three icons; 0 or a negative level adds none.
        for (int i = 0; i < level; i++) {
            ImageView starView = new ImageView(context);
            starView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            starView.setImageResource(R.drawable.mine_grade_star_icon);
            starLayout.addView(starView);
        }
    }

    private void loadHeaderPhoto(String path){
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        // Circle-cropped and loaded through Glide with the application context, so the request
        // follows the application's lifecycle rather than this fragment's.
        Glide.with(MrdApplication.getInstance()).load(path).apply(requestOptions).into(headerImage);
    }
}
