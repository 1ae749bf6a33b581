/*
 * Shows the user's current avatar and lets them replace it. A new picture comes from the camera or
 * the album, goes through the system crop screen, and is decoded and shown at once. It is then
 * compressed and uploaded with `PhotoPickHelper`, whose result comes back as a message to
 * `handler`. On a completed upload the first returned path is sent to `updateEngineerInfo`; if
 * that request fails, the avatar is reloaded from the original picture URL. `onActivityResult`
 * chains the steps by request code: 1 is the camera, 2 the album and 3 the crop. The crop's output
 * address is kept in `cropUri` between `startCrop` and the crop result.
 */
package com.jd.mrd.menu.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.EngineerInfoRequestDto;
import com.jd.mrd.menu.utils.MenuUtils;
import com.jd.mrd.menu.view.PictureChooseDialog;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.mrd.photopick.helper.ImageCompressUtil;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class UserPictureActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarView;//用户头像
    private LinearLayout chooseMenuLayout;

    private PictureChooseDialog chooseDialog; // 选择相册/相机面板
    /**
     * Set by each `startCrop` call and read when the crop returns with request code 3, since the
     * crop writes its output there rather than returning data.
     */
    private Uri cropUri;

    // photo upload
    private String pictureUrl;
    private PhotoPickHelper photoPicker; // photo picker
    /**
     * Bound to the main looper so the dialog and toast calls made for upload results run on the UI
     * thread; only the `what` values 0 and 9999 are handled, and others are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 上传失败
                    NetworkConstant.getDialog().dismissDialog(context);
                    showToast("图片上传失败", 0);
                    break;
                case 9999: // 上传完成
                    NetworkConstant.getDialog().dismissDialog(context);
                    // Only the first uploaded path is used; with a null or empty result list no
                    // update request is sent, though the progress dialog is already dismissed.
                    List<String> pathList = photoPicker.getUploadResultList();
                    if (pathList != null && pathList.size() > 0) {
                        // update personal avatar
                        EngineerInfoRequestDto requestDto = new EngineerInfoRequestDto();
                        requestDto.setEngineerPhotoUrl(pathList.get(0));
                        MenuUtils.updateEngineerInfo(UserPictureActivity.this, UserPictureActivity.this, requestDto);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.UserPictureActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_picture);

        initViews(savedInstanceState);
        initData(savedInstanceState);
        initTitleBar();
        setListeners();

        PermissionRequester permissionRequester = new PermissionRequester();
        // Requests the camera permission at start. onCamera checks it again before the camera is
        // opened.
        permissionRequester.request(this, null, "android.permission.CAMERA");
    }

    public void initViews(Bundle savedInstanceState) {
        avatarView = (ImageView) findViewById(R.id.user_photo_iv);
        chooseMenuLayout = (LinearLayout) findViewById(R.id.lv_bar_menu_choose);
        chooseDialog=new PictureChooseDialog(this,R.style.MyDialogStyle);
    }

    public void initData(Bundle savedInstanceState) {
        pictureUrl = getIntent().getStringExtra("picture");
        // `loadAvatar` shows `pictureUrl`, the URL from the "picture" extra, here and again
        // whenever the update request fails.
        loadAvatar();

        // Upload results reach `handler`; the passport values are read from the login session
        // once, at this point.
        photoPicker = new PhotoPickHelper(this, handler, 1, !DeviceUtil.isTestEnvironment(), true, buildPassportParams());
    }

    public void setListeners() {
        chooseMenuLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {//点击事件监听
        super.onClick(v);

        if(v == chooseMenuLayout){
            chooseDialog.show();

            // A new listener replaces the old one each time the menu is tapped, so the dialog
            // always calls back into this activity.
            chooseDialog.setOnPictureSourceListener(new PictureChooseDialog.OnPictureSourceListener() {
                @Override
                public void onCamera() {
                    // A denied camera permission is asked for again; the camera opens once it is
                    // granted.
                    if (!PermissionRequester.holdsOrAsks(UserPictureActivity.this, Manifest.permission.CAMERA, this::onCamera)) {
                        return;
                    }
                    //打开相机
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera writes the photo to `headUri()`, and request code 1 later reads
                    // the same address to start the crop.
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, headUri());
                    startActivityForResult(getImageByCamera, 1);
                }

                @Override
                public void onAlbum() {
                    Intent getImageByalbum = new Intent(Intent.ACTION_PICK, null);
                    getImageByalbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(getImageByalbum, 2);
                }
            });
        }

    }

    @Override
    public <T> void onSuccessCallBack(T data, String api) {
        super.onSuccessCallBack(data, api);

        if (api.contains("updateEngineerInfo")) {
            showToast("头像更新成功", 0);
        }
    }

    @Override
    public void onError(NetworkError error, String exception, String api) {
        // Only update failures are handled here. Reloading `pictureUrl` replaces the cropped
        // bitmap shown before the upload, and other APIs fall through to the base class.
        if (api.contains("updateEngineerInfo")) {
            showToast("头像更新出错," + exception, 1);
            loadAvatar();
        } else {
            super.onError(error, exception, api);
        }
    }

    @Override
    public void onFailureCallBack(String exception, String api) {
        if (api.contains("updateEngineerInfo")) {
            showToast("头像更新失败," + exception, 1);
            loadAvatar();
        } else {
            super.onFailureCallBack(exception, api);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is `Activity.RESULT_OK`; cancelled or failed results from the camera, album or crop
        // are ignored.
        if (-1 == resultCode) {
            if (requestCode == 1) {
                //相机拍照返回，裁剪图片
                startCrop(headUri());

            } else if (requestCode == 2) {

                // The album returns the picked image's URI in `data`, and that URI is handed to
                // the crop screen.
                startCrop(data.getData());
            } else if (requestCode == 3) {

                try {

                    // The cropped image is decoded from `cropUri` and shown at once, before the
                    // upload has finished.
                    Bitmap newBitMap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(cropUri));//decode bitmap
                    avatarView.setImageBitmap(newBitMap);
                    File file = new File(new URI(cropUri.toString()));
                    String compressUrl = ImageCompressUtil.compress(file.getPath());
                    // 图片上传
                    ArrayList<String> pathList = new ArrayList<>(1);
                    pathList.add(compressUrl);
                    // Both handler cases, 0 and 9999, dismiss this progress dialog.
                    NetworkConstant.getDialog().showDialog(context);
                    photoPicker.uploadImages(pathList);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    }

    /**
     * head.jpg in external storage root, handed out through the app's FileProvider: the platform
     * refuses to pass a file:// address to the camera or the cropper.
     */
    private Uri headUri() {
        return PhotoPickHelper.contentUri(this, new File(Environment.getExternalStorageDirectory(), "head.jpg"));
    }

    //裁剪图片
    public void startCrop(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A timestamped name gives each crop its own file in external storage, and the field keeps
        // the address for the request-code-3 result.
        cropUri=Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/"+System.currentTimeMillis()+".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.setDataAndType(uri, "image/*");//设置要裁剪的文件
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio and a 1080×1080 output make the avatar square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 1080);
        intent.putExtra("outputY", 1080);
        // With return-data false the crop result is written to `cropUri` instead of being returned
        // in the intent, which is why the code-3 branch reads the file.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 3);//启动转换并接收返回的intent事件
    }

    private PassportParams buildPassportParams() {
        PassportParams params = new PassportParams();
        params.setPackageName(com.jd.mrd.jdhelp.base.util.PackageInfoUtil.getPackageInfo(this).packageName);
        params.setClient("Android");
        params.setClientVersion(com.jd.mrd.jdhelp.base.util.PackageInfoUtil.getPackageInfo(this).versionName);
        // Pin and A2 come from the login helper at the moment `initData` builds the picker.
        params.setPin(LoginManager.getHelper(getApplication()).getPin());
        params.setWsKey(LoginManager.getHelper(getApplication()).getA2());
        params.setPassportAppId(String.valueOf(AppIdProvider.getAppId(UserPictureActivity.this)));

        return params;
    }

    private void loadAvatar() {
        // `noTransformation` shows the image without Glide's default transformation.
        RequestOptions options = RequestOptions.noTransformation();
        Glide.with(this)
                .load(pictureUrl)
                .apply(options)
                .into(avatarView);
    }

}
