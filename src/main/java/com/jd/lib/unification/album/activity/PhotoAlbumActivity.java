/*
 * Shows a four-column grid of local photos and/or videos, lets the user pick up to a limit, and
 * returns the picks in the result intent under "selcteMedias". onCreate reads an AlbumParam,
 * builds the views, then asks for storage permission; only a grant starts loading, so the adapter
 * already exists when data arrives. Images load first, then videos, and folders with the same name
 * are merged; fillData puts a synthetic all-media folder first and hands it to
 * PictureAlbumAdapter. The selection list mSelectImages is shared by adapter callbacks, camera and
 * recorder results, preview results and editor results, and onConfirm finishes with it.
 */
package com.jd.lib.unification.album.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jd.lib.un.utils.UnStringUtils;
import com.jd.lib.unification.album.adapter.PictureAlbumAdapter;
import com.jd.lib.unification.album.adapter.SelectAlbumAdapter;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.ImageParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.LocalMediaFolder;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.album.mInterface.IDialogListener;
import com.jd.lib.unification.album.utils.AlbumUtils;
import com.jd.lib.unification.album.utils.DialogUtils;
import com.jd.lib.unification.album.utils.FileUtil;
import com.jd.lib.unification.album.utils.GridSpacingItemDecoration;
import com.jd.lib.unification.album.utils.LocalMediaCache;
import com.jd.lib.unification.album.utils.LocalMediaUtil;
import com.jd.lib.unification.album.utils.PictureMimeType;
import com.jd.lib.unification.album.utils.permission.annotation.PermissionFail;
import com.jd.lib.unification.album.utils.permission.annotation.PermissionSuccess;
import com.jd.lib.unification.album.utils.permission.core.PermissionHelper;
import com.jd.lib.unification.album.view.DropDownViewPager;
import com.jd.lib.unification.album.view.FolderPopWindow;
import com.jd.lib.unification.image.editor.ImageEditorActivity;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.unalbumwidget.R;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * ClassName:PhotoAlbumActivity
 * 作用:相册页面
 */
public class PhotoAlbumActivity extends AlbumBaseActivity implements View.OnClickListener,
    PictureAlbumAdapter.ClickPictureCallBack, PictureAlbumAdapter.OnItemClickListener,
    SelectAlbumAdapter.OnItemClickListener, FolderPopWindow.OnDismissCallBack {

    private ImageView mBack;
    private Button mConfirm;
    private RelativeLayout rlBottom;
    private TextView previewButton, albumTitle;
    private View titleBarView;
    private FolderPopWindow popWindow;


    /**
     * Combined image and video list filled by the loaders; fillData turns it into the first,
     * all-media folder.
     */
    private final ArrayList<LocalMedia> mMedias = new ArrayList<>();
    /**
     * Current selection. Adapter callbacks and preview results replace it outright rather than
     * only changing it, and a preview result without the extra would leave it null, which is why
     * later code checks it.
     */
    private ArrayList<LocalMedia> mSelectImages;
    /**
     * Media of the folder now shown in the grid: first the all-media folder, then any folder
     * picked from the dropdown, or the list taken back from LocalMediaCache after a preview.
     */
    private ArrayList<LocalMedia> mCurrentMediaList = new ArrayList<>();
    /**
     * Folders for the dropdown; once fillData runs, index 0 is the all-media folder and the loader
     * folders follow it.
     */
    private final ArrayList<LocalMediaFolder> mMediaFolders = new ArrayList<>();
    private PictureAlbumAdapter pictureAlbumAdapter;

    // 拍照参数
    private AlbumParam albumParam;
    //获取资源来源，主要来自于那个SDK,以便返回相关信息给调用方
    private String source;
    /**
     * Read in openMediaCenter: 1 and 3 turn on the video recording settings (1 gives
     * recordFunctionControl 0, 3 gives 1), and any other value gives 2.
     */
    private int cameraOrVideoAction = 0;
    /**
     * Durations are second counts kept as strings; they are parsed and multiplied by 1000 wherever
     * they are compared with millisecond durations.
     */
    private String videoMinDuration = "3";
    private String videoMaxDuration = "10";
    /**
     * 0 loads photos and videos, 1 only photos; loadMediaData sends every other value down the
     * video-only path.
     */
    private int loadCameraOrVideo = 0;
    /**
     * 1 or 2 makes the video loader filter for editing, and a nonzero value is passed on to the
     * recorder as editorFunctionControl = value - 1.
     */
    private int videoEditorAction = 0;
    //开启编辑功能
    private boolean picEditor = false;
    /**
     * Crop settings passed unchanged to the recorder, preview and editor; cropShape 0 or 1 sends a
     * single pick through the image editor.
     */
    public int cropShape;
    public float cropCircleRadius, cropRectX, cropRectY;
    //开启动画效果
    private boolean showAnimatePic = false;

    //整个相册界面最多能选取的多少个图片或者多少个视频
    private int needSelectCount = 2;
    /**
     * Set when a preview launch starts and cleared by every onActivityResult, so taps in between
     * are ignored.
     */
    private boolean isStartPreviewActivity = false;
    /**
     * Each flag makes its loader callback act only once, even if the listener fires again.
     */
    private boolean isImageLoaded, isVideoLoaded;
    private RelativeLayout albumTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so the trace covers the whole startup.
        StartUpTrace.recordActivityOnCreateStart("com.jd.lib.unification.album.activity.PhotoAlbumActivity");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_uni_album_activity_photo_album);
        Intent intent = getIntent();
        // The instanceof test also rejects a missing extra, because null is never an instance.
        if (intent != null && intent.getSerializableExtra("albumParam") instanceof AlbumParam) {
            albumParam = (AlbumParam) intent.getSerializableExtra("albumParam");
            if (albumParam != null) {
                source = albumParam.source;
                cameraOrVideoAction = albumParam.cameraOrVideoAction;
                // 选取加载相册内容：0 相片和视频 1 只相片 2 只视频
                loadCameraOrVideo = albumParam.loadCameraOrVideo;
                // Video durations are read only when videos load; otherwise the "3" and "10"
                // defaults stay and are still used by openMediaCenter.
                if (loadCameraOrVideo == 0 || loadCameraOrVideo == 2) {
                    videoMinDuration = albumParam.videoMinTime;
                    videoMaxDuration = albumParam.videoMaxTime;
                    videoEditorAction = albumParam.videoEditorAction;

                    // An empty or missing duration falls back to 3 seconds minimum and 10 seconds
                    // maximum.
                    if (UnStringUtils.isEmpty(videoMinDuration)) {
                        videoMinDuration = String.valueOf(3);
                    }
                    if (UnStringUtils.isEmpty(videoMaxDuration)) {
                        videoMaxDuration = String.valueOf(10);
                    }
                }
                //已经选取的照片和视频路径
                if (albumParam.selectedMedia != null && !albumParam.selectedMedia.isEmpty()) {
                    mSelectImages = new ArrayList<>();
                    mSelectImages.addAll(albumParam.selectedMedia);
                }
                picEditor = albumParam.needEditorPic;
                cropShape = albumParam.cropShape;
                cropCircleRadius = albumParam.cropCircleRadius;
                cropRectX = albumParam.cropRectX;
                cropRectY = albumParam.cropRectY;
                showAnimatePic = albumParam.showAnimatePic;
                needSelectCount = albumParam.canSelectMediaCount;
                // For example, canSelectMediaCount 0 becomes 9, and the confirm button then reads
                // "n/9".
                if (needSelectCount <= 0) {
                    needSelectCount = 9;
                }
            }
        }

        // Guarantees a non-null selection before initViews, since the adapter and
        // setBottomStatusBar both receive it.
        if (mSelectImages == null) {
            mSelectImages = new ArrayList<>();
        }

        // Views and the adapter must exist before the permission request, because a grant leads
        // straight to loading and fillData, which calls the adapter.
        initViews();
        registerListener();
        applyPermission();
    }

    private void initViews() {
        titleBarView = findViewById(R.id.lib_ec_photo_album_title_bar);
        mBack = findViewById(R.id.lib_ec_photo_album_left);
        albumTitle = findViewById(R.id.lib_ec_photo_album_title);
        RecyclerView recyclerView = findViewById(R.id.lib_ec_photo_album_recyclerView);
        recyclerView.setHasFixedSize(true);

        // The spacing decoration's span count of 4 must match the GridLayoutManager's span count
        // below.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
            DpiUtil.dip2px(this, 4.0F), false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Turns off change animations, so setData refreshes redraw cells without the default
        // change animation.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        rlBottom = findViewById(R.id.lib_ec_photo_album_bottom);
        previewButton = findViewById(R.id.lib_ec_album_preview);
        mConfirm = findViewById(R.id.lib_ec_photo_album_confirm);
        // With a limit of one, a tap returns or edits right away (see onPictureItemClick), so the
        // preview and confirm bar is hidden.
        rlBottom.setVisibility((needSelectCount == 1) ? View.GONE : View.VISIBLE); //预览和完成按钮需要添加可见判断

        popWindow = new FolderPopWindow(this, mMediaFolders);
        popWindow.setOnItemClickListener(this);
        popWindow.setOnDismissCallBack(this);

        // The adapter starts with the still-empty mCurrentMediaList; fillData later passes the
        // loaded list through setData.
        if (pictureAlbumAdapter == null) {
            pictureAlbumAdapter = new PictureAlbumAdapter(this,
                cameraOrVideoAction, source, videoMinDuration, videoMaxDuration,
                mCurrentMediaList, mSelectImages, needSelectCount);
        }
        recyclerView.setAdapter(pictureAlbumAdapter);
        pictureAlbumAdapter.setCallBack(this);

        //完成按钮
        setBottomStatusBar(mSelectImages);

        //处理标题栏的高度
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) titleBarView.getLayoutParams();
        // When status bar tinting is on, the title bar extends under the status bar: for example a
        // 72 px status bar plus 49 dp at density 3 (147 px) gives 219 px.
        if (UnStatusBarTintUtil.isEnable(this)) {
            layoutParams.height = UnStatusBarTintUtil.getStatusBarHeight(this) +
                DpiUtil.dip2px(this, 49.0F);
            // If light status bar mode cannot be set, a default background is applied instead.
            if (!UnStatusBarTintUtil.setStatusBarLightMode(this)) {
                UnStatusBarTintUtil.setDefaultBg(this, false);
            }
        } else {
            layoutParams.height = DpiUtil.dip2px(this, 49.0F);
        }
        titleBarView.setLayoutParams(layoutParams);

    }

    private void registerListener() {
        mBack.setOnClickListener(this);
        albumTitle.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    /**
     * permission
     */
    private void applyPermission() {
        String[] permissions;
        // On API 16 and up, read access is requested as well as write access.
        if (Build.VERSION.SDK_INT >= 16) {
            permissions = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        } else {
            permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        // Request code 200 routes the outcome to onSucess or onFail through the annotations below.
        PermissionHelper.with(this).permissions(permissions).requestCode(200).lisener(this).request();
    }

    @PermissionSuccess(requestCode = 200)
    public void onSucess() {
        loadMediaData();
    }

    @PermissionFail(requestCode = 200)
    public void onFail() {
        // Without storage access the album cannot show anything, so denial closes it with no
        // result.
        finish();
    }

    /**
     * step1:获取图片或者视频数据
     */
    private void loadMediaData() {
        if (loadCameraOrVideo == 0) {
            loadLocalMedia(true);
        } else if (loadCameraOrVideo == 1) {
            loadLocalMedia(false);
        } else {
            loadLocalVideo();
        }
    }

    /**
     * Type 1 loads images with no duration limits and no editor filter; loadVideo chains the video
     * load so fillData runs only once both lists are in.
     */
    private void loadLocalMedia(final boolean loadVideo) {
        Log.d("medial", "loadLocalMedia");
        LocalMediaUtil.localMedia(1, 0L, 0L, false,
            this, new LocalMediaUtil.LocalMediaLoadListener() {
            @Override
            public void loadComplete(final ArrayList<LocalMediaFolder> folders) {
                // Results are applied on the UI thread because they change the shared lists and
                // the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isImageLoaded) return;

                        isImageLoaded = true;
                        if (folders != null && folders.size() > 0) {
                            // The loader's first folder is taken as holding all images; its items
                            // go to mMedias, and folders from index 1 on are added to the dropdown
                            // list directly. On the photo-only path nothing is sorted before
                            // fillData.
                            ArrayList<LocalMedia> images = folders.get(0).getImages();
                            mMedias.addAll(images);
                            for (int i = 1; i < folders.size(); i++) {
                                mMediaFolders.add(folders.get(i));
                            }
                        }

                        if (loadVideo) {
                            loadLocalVideo();
                        } else {
                            fillData();
                        }
                    }
                });
            }
        });
    }

    private void loadLocalVideo() {
        Log.d("medial", "loadLocalVideo");
        // Editor filtering is on only for videoEditorAction 1 or 2.
        boolean needEditor = (videoEditorAction == 1 || videoEditorAction == 2) ? true : false;
        // Durations are whole seconds; Long.parseLong throws on a non-numeric string.
        long videoMin = (!UnStringUtils.isEmpty(videoMinDuration)) ? Long.parseLong(videoMinDuration) : 3;
        long videoMax = (!UnStringUtils.isEmpty(videoMaxDuration)) ? Long.parseLong(videoMaxDuration) : 10;
        // Type 2 loads videos, limited by the minimum and maximum seconds.
        LocalMediaUtil.localMedia(2, videoMin, videoMax, needEditor, this,
            new LocalMediaUtil.LocalMediaLoadListener() {
                @Override
                public void loadComplete(final ArrayList<LocalMediaFolder> videoFolders) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isVideoLoaded) return;

                            isVideoLoaded = true;
                            // A null result returns before fillData, so nothing from this load
                            // reaches the grid.
                            if (videoFolders == null) return;

                            if (videoFolders.size() > 0) {
                                ArrayList<LocalMedia> images = videoFolders.get(0).getImages();
                                mMedias.addAll(images);
                                // Video folders after index 0 are merged by name into the image
                                // folders already collected.
                                filterDuplicateAlbum(videoFolders, mMediaFolders);
                            }
                            // With no media at all, no all-media folder is built and the grid
                            // stays empty.
                            if (mMedias.size() == 0) return;
                            // Sorting by date mixes images and videos into one timeline before the
                            // all-media folder is built.
                            LocalMediaUtil.sortMediaByDate(mMedias);
                            fillData();

                        }
                    });
                }
            });
    }

    /**
     * 相册去重
     *
     * @param mergeFolder 读取到的媒体目录
     * @param baseFolder  图片目录
     */
    private void filterDuplicateAlbum(ArrayList<LocalMediaFolder> mergeFolder, ArrayList<LocalMediaFolder> baseFolder) {
        // Starts at 1 because index 0 is the loader's all-videos folder, already copied into
        // mMedias. For example, "Camera" with 5 images plus a "Camera" video folder with 2 videos
        // ends as one folder with 7 items; a name with no match is appended as a new folder.
        for (int i = 1; i < mergeFolder.size(); i++) {
            LocalMediaFolder picMedia = mergeFolder.get(i);
            boolean isHave = false;
            for (int j = 0; j < baseFolder.size(); j++) {
                LocalMediaFolder mediaFolder = baseFolder.get(j);
                if (picMedia.getName().equals(mediaFolder.getName())) {
                    mediaFolder.getImages().addAll(picMedia.getImages());
                    mediaFolder.setImageNum(mediaFolder.getImages().size());
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                baseFolder.add(picMedia);
            }
        }
    }


    /**
     * 设置第一个相册
     *
     * @param images 相片和视频列表
     */
    private void setFirstFolder(ArrayList<LocalMedia> images) {
        // images.get(0) needs a non-empty list; fillData's early return ensures that.
        LocalMediaFolder firstFolder = new LocalMediaFolder();
        firstFolder.setFirstImagePath(images.get(0).getPath());
        String folderName = getString(R.string.uni_album_title);
        firstFolder.setImageNum(images.size());
        firstFolder.setName(folderName);
        firstFolder.setImages(images);
        // Inserted at index 0 so the all-media folder heads the dropdown and is the one fillData
        // shows.
        mMediaFolders.add(0, firstFolder);
    }

    /**
     * step2:填充数据
     */
    private void fillData() {
        if (mMedias.isEmpty()) return;

        setFirstFolder(mMedias);
        // The grid starts on the all-media folder.
        mCurrentMediaList = mMediaFolders.get(0).getImages();
        if (pictureAlbumAdapter != null) {
            pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
            pictureAlbumAdapter.setOnItemClickListener(this);
        }
    }

    /**
     * 添加视频
     */
    private void addVideo(String videoPath) {
        // The MIME type and duration come from the file itself, since a recorded video is not in
        // the loaded lists.
        String mimeType = PictureMimeType.createVideoType(videoPath);
        long videoDuration = FileUtil.getVideoDuration(videoPath);
        LocalMedia media = new LocalMedia(videoPath, videoDuration, true, mimeType);
        //选择中的或者未选的视频或者图片，在adapter数据源中进行刷新
        mCurrentMediaList.add(0, media);
        //已经选择的视频或者图片，在adapter数据源中和已选数据源进行刷新
        mSelectImages.add(0, media);
        pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
        //更新底部按钮状态
        setBottomStatusBar(mSelectImages);
    }

    /**
     * 返回路径和结束Activity
     */
    private void returnPathAndFinish(Intent returnIntent) {
        // State 100 means a recorded video and 101 a photo; any other state leaves the path empty.
        // onActivityResult calls this only when the limit is one, so the selection becomes exactly
        // this item and is returned at once.
        final int videoRecordReturnState = returnIntent.getIntExtra("videoRecordReturnState", 0);
        String returnPath = "";
        if (needSelectCount == 1 && mSelectImages != null) {
            mSelectImages.clear();
            if (videoRecordReturnState == 100) {
                returnPath = returnIntent.getStringExtra("videoPath");
            } else if (videoRecordReturnState == 101) {
                returnPath = returnIntent.getStringExtra("photoPath");
            }
            mSelectImages.add(new LocalMedia(returnPath, false));
            onConfirm();
        }
    }

    /**
     * 显示拍照或者录制的视频，并且添加到视频列表
     */
    private void showMedia(Intent returnIntent) {
        // Used when more than one item may be picked: the new video or photo joins the grid and
        // the selection instead of finishing.
        final int videoRecordReturnState = returnIntent.getIntExtra("videoRecordReturnState", 0);
        if (videoRecordReturnState == 100) {//录制视频
            final String videoPath = returnIntent.getStringExtra("videoPath");
            if (UnStringUtils.isEmpty(videoPath)) return;

            File file = new File(videoPath);
            if (!file.exists()) {
                return;
            }
            //添加视频，第一个选择界面有其他类型的视频，第二选择视频，则提示，第一个选择视频，直接替换视频就行
            if (mSelectImages != null && mSelectImages.size() > 0) {
                final LocalMedia localMedia = mSelectImages.get(0);
                if (PictureMimeType.isVideo(localMedia.getPictureType())) {
                    // The dialog appears until the user ticks its checkbox; the tick is saved, the
                    // right button removes the old video and adds the new one, and the left button
                    // leaves everything unchanged.
                    if (!AlbumUtils.getVideoReplaceReminders(this)) {//弹框
                        DialogUtils.getInstance().showReplaceVideoDialog(this,
                            getString(R.string.uni_album_replace_video_prompt_toast),
                            new IDialogListener() {
                                @Override
                                public void onCheckClick(boolean isSelected) {
                                    AlbumUtils.setVideoReplaceReminders(PhotoAlbumActivity.this, isSelected);
                                }

                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    mSelectImages.remove(0);
                                    addVideo(videoPath);
                                }
                            });
                    } else {
                        //移除第一个视频
                        mSelectImages.remove(0);
                        addVideo(videoPath);
                    }
                } else {
                    addVideo(videoPath);
                }
            } else {
                addVideo(videoPath);
            }
        } else if (videoRecordReturnState == 101) {//拍照
            final String photoPath = returnIntent.getStringExtra("photoPath");
            if (UnStringUtils.isEmpty(photoPath)) return;
            File file = new File(photoPath);
            if (!file.exists()) {
                return;
            }
            //添加图片
            if (mSelectImages != null && mSelectImages.size() == needSelectCount) {
                Toast.makeText(this, getString(R.string.uni_album_select_max_toast, needSelectCount), Toast.LENGTH_SHORT).show();
                return;
            }
            // The photo goes to the front of the grid but the end of the selection, so earlier
            // picks keep their order.
            LocalMedia localMedia = new LocalMedia(photoPath, true);
            //选择中的或者未选的视频或者图片，在adapter数据源中进行刷新
            mCurrentMediaList.add(0, localMedia);
            //已经选择的视频或者图片，在adapter数据源中和已选数据源进行刷新
            if (mSelectImages == null) {
                mSelectImages = new ArrayList<>();
            }
            mSelectImages.add(localMedia);
            pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
            //更新底部按钮状态
            setBottomStatusBar(mSelectImages);
        }
    }

    /**
     * 完成图片和视频的选取
     */
    private void onConfirm() {
        // The shared media cache is cleared before finishing, because the album is leaving for
        // good.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selcteMedias", mSelectImages);
        LocalMediaCache.getInstance().clear();
        intent.putExtra("back_finish", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lib_ec_photo_album_left) {
            // Back clears the cache and finishes without setResult, so the caller gets
            // RESULT_CANCELED.
            LocalMediaCache.getInstance().clear();
            finish();
        } else if (id == R.id.lib_ec_photo_album_title) {
            // Title taps do nothing until loading has produced at least one folder.
            if (mMediaFolders == null || mMediaFolders.size() == 0) {
                return;
            }
            showPopUpWindow();
        } else if (id == R.id.lib_ec_album_preview) {
            goPreviewActivity();
        } else if (id == R.id.lib_ec_photo_album_confirm) {
            onConfirm();
        }
    }

    /**
     * 预览
     */
    private void goPreviewActivity() {
        // Debounces quick repeated taps so only one preview opens.
        if (AlbumUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, PicturePreviewActivity.class);
        // Only the selection is cached and shown, starting at its first item; the answer comes
        // back as request 1003.
        LocalMediaCache.getInstance().putList(mSelectImages);
        intent.putExtra("source", source);
        intent.putParcelableArrayListExtra("selcteMedias", mSelectImages);
        intent.putExtra("position", 0);
        if (loadCameraOrVideo == 0 || loadCameraOrVideo == 2) {
            intent.putExtra("loadVideo", true);
            intent.putExtra("videoMinDuration", videoMinDuration);
            intent.putExtra("videoMaxDuration", videoMaxDuration);
            intent.putExtra("videoEditoAction", videoEditorAction);
        }
        intent.putExtra("needEditorPic", (picEditor));
        intent.putExtra("picBeautifyAnimateSwitch", showAnimatePic);
        intent.putExtra("canSelectedMediaCount", needSelectCount);
        startActivityForResult(intent, 1003);

    }

    /**
     * 打开相册目录
     */
    private void showPopUpWindow() {
        // Toggles the folder dropdown; while it is open the title shows an up arrow and the back
        // button is hidden.
        if (popWindow == null) return;
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            mBack.setVisibility(View.VISIBLE);
        } else {
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.lib_uni_album_photo_album_up_arrow);
            albumTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
            popWindow.showAsDropDown(titleBarView);
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismissCallBack() {
        // Restores the down arrow and the back button however the dropdown was closed.
        Drawable downArrow = ContextCompat.getDrawable(this, R.drawable.lib_uni_album_photo_album_down_arrow);
        albumTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);
        mBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dropdown that is still showing when the activity is destroyed.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(String folderName, ArrayList<LocalMedia> medias) {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        mCurrentMediaList = medias;
        albumTitle.setText(folderName);
        pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
    }

    @Override
    public void onSelectChange(ArrayList<LocalMedia> selectImages) {
        // Takes the adapter's selection list as the activity's own.
        mSelectImages = selectImages;
        setBottomStatusBar(mSelectImages);
    }

    /**
     * 设置底部按钮状态显示
     *
     * @param images 选中的图片或者视频的集合
     */
    private void setBottomStatusBar(ArrayList<LocalMedia> images) {
        // A null list is ignored. An empty one disables both buttons and shows plain "Complete";
        // otherwise the button reads, for example, "Complete 3" + slash text + "9" for 3 of 9.
        if (images != null) {
            //完成处理
            if (images.size() == 0) {
                previewButton.setEnabled(false);
                mConfirm.setEnabled(false);
                mConfirm.setText(getString(R.string.uni_album_complete));
            } else {
                previewButton.setEnabled(true);
                mConfirm.setEnabled(true);
                mConfirm.setText(getString(R.string.uni_album_complete) + " " + images.size() + getString(R.string.uni_album_slash) + needSelectCount);
            }
        }
    }

    @Override
    public void openVideo() {
        // The adapter calls this for video recording; request 300 leads to openMediaCenter("0"),
        // and denial closes the album.
        String[] permissions;
        permissions = new String[]{
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionHelper.with(this).permissions(permissions).requestCode(300)
            .lisener(this).request();
    }

    @Override
    public void openCamera() {
        // The adapter calls this for the camera; request 400 leads to openMediaCenter("1"), and
        // denial closes the album.
        String[] permissions;
        permissions = new String[]{
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionHelper.with(this).permissions(permissions).requestCode(400).lisener(this).request();
    }

    @PermissionSuccess(requestCode = 300)
    public void onSucessOpenVideo() {
        openMediaCenter("0");
    }

    @PermissionFail(requestCode = 300)
    public void onFailOpenVideo() {
        finish();
    }

    @PermissionSuccess(requestCode = 400)
    public void onSucessOpenCamera() {
        openMediaCenter("1");
    }

    @PermissionFail(requestCode = 400)
    public void onFailOpenCamera() {
        finish();
    }

    /**
     * mediaType "1" sets recordCurrentState 1 and "0" sets 0; other strings leave the VideoParam
     * default. The recorder's answer arrives as request 1001.
     */
    private void openMediaCenter(String mediaType) {
        Intent intent = new Intent(this, VideoRecorderActivity.class);
        VideoParam videoParam = new VideoParam();
        //录制视频功能控制参数：0 代表拍照 1 代表录制视频 2 代表拍照和录制视频都支持
        if (cameraOrVideoAction == 1 || cameraOrVideoAction == 3) {
            // Recorder limits are whole seconds parsed with Integer.parseInt; a non-numeric string
            // throws.
            videoParam.recordMaxTime = Integer.parseInt(videoMaxDuration);
            videoParam.recordMinTime = Integer.parseInt(videoMinDuration);
            videoParam.recordFunctionControl = (cameraOrVideoAction == 1) ? 0 : 1;
            if (videoEditorAction != 0) {//录制视频后开启剪辑功能
                // For example, videoEditorAction 2 gives editorFunctionControl 1, and the "3"/"10"
                // durations give cut limits of 3000 and 10000 ms.
                videoParam.editorFunctionControl = videoEditorAction - 1;
                videoParam.needEditor = true;
                videoParam.cutMinTime = Long.parseLong(videoMinDuration) * 1000;
                videoParam.cutMaxTime = Long.parseLong(videoMaxDuration) * 1000;
            } else {
                videoParam.needEditor = false;
            }
        } else {
            videoParam.recordFunctionControl = 2;
        }
        videoParam.needEditorPic = picEditor;

        //拍照或者视频拍摄
        if (mediaType.equals("1")) {
            videoParam.recordCurrentState = 1;
        } else if (mediaType.equals("0")) {
            videoParam.recordCurrentState = 0;
        }
        videoParam.cropShape = cropShape;
        videoParam.cropCircleRadius = cropCircleRadius;
        videoParam.cropRectX = cropRectX;
        videoParam.cropRectY = cropRectY;

        // The cover image path is copied only when an AlbumParam was supplied.
        if(albumParam != null){
            videoParam.coverImagePath = albumParam.coverImagePath;
        }
        intent.putExtra("videoParam", videoParam);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onPictureItemClick(ArrayList<LocalMedia> list, ArrayList<LocalMedia> selcteMedias, final int position, View view) {
        //防止界面还没来得及跳转，又重复点击一次
        if (isStartPreviewActivity) return;
        if (AlbumUtils.isFastDoubleClick()) {
            return;
        }
        // The tapped item comes from the adapter's list, not from mCurrentMediaList.
        LocalMedia localMedia = list.get(position);

        //只能选一个时，直接返回或进入图片编辑
        if (needSelectCount == 1) {
            if (localMedia != null) {
                if (!picEditor && cropShape != 0 && cropShape != 1) {
                    mSelectImages.clear();
                    mSelectImages.add(list.get(position));
                    onConfirm();
                } else {
                    //图片编辑
                    toImageEditorActivity(list.get(position).getPath());
                }
            }
        } else {
            // Durations are milliseconds: a video over 600000 ms (ten minutes) is refused, as is
            // one shorter than the minimum, for example under 3000 ms for "3". Images skip both
            // checks.
            boolean isVideo = PictureMimeType.isVideo(localMedia.getPictureType());
            long duration = localMedia.getDuration();
            //如果是视频,文件时长大于十分钟，则提示
            if (isVideo && duration > (10 * 60 * 1000)) {
                Toast.makeText(PhotoAlbumActivity.this, getString(R.string.uni_album_over_ten_minutes_toast), Toast.LENGTH_SHORT).show();
            } else if (isVideo && duration < (Long.parseLong(videoMinDuration) * 1000)) {//文件时长小于最短时长，则提示
                Toast.makeText(PhotoAlbumActivity.this, getString(R.string.uni_album_less_three_seconds_toast,
                    videoMinDuration), Toast.LENGTH_SHORT).show();
            } else {
                // The flag blocks a second launch until onActivityResult. The whole tapped list is
                // cached and popped back for request 1002, and the preview opens at the tapped
                // position with a transition from the tapped view.
                isStartPreviewActivity = true;
                mSelectImages = selcteMedias;
                Intent intent = new Intent(this, PicturePreviewActivity.class);
                LocalMediaCache.getInstance().putList(list);
                intent.putExtra("source", source);
                intent.putParcelableArrayListExtra("selcteMedias", mSelectImages);
                intent.putExtra("position", position);
                if (loadCameraOrVideo == 0 || loadCameraOrVideo == 2) {
                    intent.putExtra("loadVideo", true);
                    intent.putExtra("videoMinDuration", videoMinDuration);
                    intent.putExtra("videoMaxDuration", videoMaxDuration);
                    intent.putExtra("videoEditoAction", videoEditorAction);
                }
                intent.putExtra("needEditorPic", (picEditor));
                intent.putExtra("picBeautifyAnimateSwitch", showAnimatePic);
                intent.putExtra("cropShape", cropShape);
                intent.putExtra("cropCircleRadius", cropCircleRadius);
                intent.putExtra("cropRectX", cropRectX);
                intent.putExtra("cropRectY", cropRectY);
                intent.putExtra("canSelectedMediaCount", needSelectCount);
                startActivityForResult(this, intent, 1002, view);
            }
        }

    }

    /**
     * 图片编辑
     */
    private void toImageEditorActivity(String imagePath) {
        Intent editorIntent = new Intent(this, ImageEditorActivity.class);
        ImageParam imageParam = new ImageParam();
        imageParam.editorImagePath = imagePath;
        // Crop shape 0 or 1 with editing gives 0, crop only gives 1, editing only gives 2, and
        // neither gives -1; onPictureItemClick only comes here when one of them holds, so it never
        // gets -1.
        imageParam.editorFunction = (cropShape == 0 || cropShape == 1) && picEditor ? 0 :
            (cropShape == 0 || cropShape == 1) ? 1 : picEditor ? 2 : -1;
        //裁剪形状
        imageParam.cropShape = cropShape;
        //圆形半径
        imageParam.cropCircleRadius = cropCircleRadius;
        //矩形框裁剪框X，Y轴坐标
        imageParam.cropRectX = cropRectX;
        imageParam.cropRectY = cropRectY;
        editorIntent.putExtra("imageParam", imageParam);
        startActivityForResult(editorIntent, 1005);
    }

    /**
     * Does nothing if any argument is null. It stores the tapped view's captured values for the
     * preview's entry animation and turns off the system transition with
     * overridePendingTransition(0, 0).
     */
    public void startActivityForResult(FragmentActivity act, Intent intent,
                                       int requestCode, View view) {
        if (act == null || intent == null || view == null) {
            return;
        }
        //传递动画数据
        intent.putExtra("EXTRA_VIEW_INFO", DropDownViewPager.captureValues(view));
        act.startActivityForResult(intent, requestCode);
        act.overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, cancelled ones too, so the grid accepts taps again.
        isStartPreviewActivity = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (data != null) {
                        // A single-item album returns the recorded file at once; otherwise it is
                        // added to the grid and the selection.
                        if (needSelectCount == 1) {
                            returnPathAndFinish(data);
                        } else {
                            showMedia(data);
                        }
                    }
                    break;
                case 1002:
                    if (data != null) {

                        // The grid list is the one cached by onPictureItemClick. Edited videos are
                        // added to the front one by one, which reverses them: [A, B] ends up as B,
                        // A, followed by the rest.
                        mSelectImages = data.getParcelableArrayListExtra("selcteMedias");
                        ArrayList<LocalMedia> editVideos = data.getParcelableArrayListExtra("editVideos");
                        mCurrentMediaList = LocalMediaCache.getInstance().popList();
                        if (editVideos != null && editVideos.size() > 0) {
                            for (int i = 0; i < editVideos.size(); i++) {
                                if (mCurrentMediaList == null) {
                                    mCurrentMediaList = new ArrayList<>();
                                }
                                mCurrentMediaList.add(0, editVideos.get(i));
                            }
                        }
                        //预览页面返回
                        if (data.getBooleanExtra("back_finish", false)) {
                            onConfirm();
                        } else {
                            pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
                            setBottomStatusBar(mSelectImages);
                        }
                    }
                    break;
                case 1003:
                    if (data != null) {

                        // Unlike request 1002, nothing is popped from the cache here and the
                        // current grid list is kept; edited images are added to the front first,
                        // then edited videos.
                        mSelectImages = data.getParcelableArrayListExtra("selcteMedias");
                        ArrayList<LocalMedia> editImages = data.getParcelableArrayListExtra("editPics");
                        if (editImages != null && editImages.size() > 0) {
                            for (int i = 0; i < editImages.size(); i++) {
                                if (mCurrentMediaList == null) {
                                    mCurrentMediaList = new ArrayList<>();
                                }
                                mCurrentMediaList.add(0, editImages.get(i));
                            }
                        }
                        ArrayList<LocalMedia> editVideos = data.getParcelableArrayListExtra("editVideos");
                        if (editVideos != null && editVideos.size() > 0) {
                            for (int i = 0; i < editVideos.size(); i++) {
                                if (mCurrentMediaList == null) {
                                    mCurrentMediaList = new ArrayList<>();
                                }
                                mCurrentMediaList.add(0, editVideos.get(i));
                            }
                        }
                        //预览页面返回
                        if (data.getBooleanExtra("back_finish", false)) {
                            onConfirm();
                        } else {
                            pictureAlbumAdapter.setData(mCurrentMediaList, mSelectImages);
                            setBottomStatusBar(mSelectImages);
                        }
                    }
                    break;
                case 1005:
                    //图片编辑页面返回图片
                    if (data.getBooleanExtra("editorReturn", false)) {
                        String editFilePath = data.getStringExtra("imageEditorReturnPath");
                        LocalMedia localMedia = new LocalMedia(editFilePath, true, true);
                        if (mSelectImages != null) {
                            mSelectImages.clear();
                        } else {
                            mSelectImages = new ArrayList<>();
                        }
                        mSelectImages.add(localMedia);
                        onConfirm();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int statusBarHint() {
        return 1;
    }
}
