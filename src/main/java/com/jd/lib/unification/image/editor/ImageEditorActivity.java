/*
 * Shows one image and lets the user crop it, apply a filter, or both, then hands back the path of
 * the result. onCreate reads an ImageParam from the intent, decodes the image into originalBitmap
 * and picks the mode. Each confirmed crop or filter replaces curBitmap. notifyEditorResult
 * compares curBitmap with originalBitmap by identity: if they are the same object it returns the
 * input path, otherwise it saves a new file. It then either calls a registered finish listener or
 * sets the activity result. curFunction records the open tool, so the confirm and cancel handlers
 * know what to apply or undo.
 */
package com.jd.lib.unification.image.editor;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.unification.album.builder.CropImageOption;
import com.jd.lib.unification.album.entity.ImageParam;
import com.jd.lib.unification.album.filter.FilterTools;
import com.jd.lib.unification.album.filter.video.VideoUtil;
import com.jd.lib.unification.album.mInterface.BitmapCropCallback;
import com.jd.lib.unification.album.utils.BitmapUtil;
import com.jd.lib.unification.album.utils.CreateAddFilterMediaUtil;
import com.jd.lib.unification.album.utils.ImageEditorFinishUtil;
import com.jd.lib.unification.album.view.CropImageView;
import com.jd.lib.unification.album.view.CropOverlayView;
import com.jd.lib.unification.album.view.FilterComponent;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.unalbumwidget.R;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;

import java.io.File;

/**
 * 图片编辑：裁剪、滤镜
 */
public class ImageEditorActivity extends FragmentActivity implements View.OnClickListener {
    private FrameLayout rlRoot;

    // 该变量的值参考ImageParam.editorFunction
    private int editorFunction = -1;
    /**
     * 0方 其他圆
     */
    public int cropShape = -1;
    /**
     * 圆形半径
     */
    public float cropCircleRadius = 300.0f;
    /**
     * 方 宽
     */
    public float cropRectX = 300.0f;
    /**
     * 方 高
     */
    public float cropRectY = 300.0f;

    //顶部工具栏，目前只有编辑功能有
    private LinearLayout llTitle1;
    private LinearLayout llTitle2;
    private ImageView ivFunctionCancle;
    private ImageView ivFunctionConfirm;
    private TextView tvCancle;
    private TextView tvConfirm;

    //底部工具栏
    private LinearLayout llEditFunctionMenu;
    private FrameLayout flFilter,flCut;
    private ImageView ivFilter,ivCut;

    //编辑界面
    private FrameLayout flFilterContainer;
    private CropImageView ivResult;
    /**
     * Set only when a filter is confirmed. notifyEditorResult turns it into a filter name when
     * naming the saved file.
     */
    private FilterTools.FilterType currentFilterType = FilterTools.FilterType.NO_FILTER;

    private FilterComponent filterComponent;
    private String imagePath;
    private String outputPath;// 输出图片路径
    /**
     * Starts as the same object as originalBitmap and is replaced by each confirmed crop or
     * filter. The identity check curBitmap != originalBitmap is how back() and notifyEditorResult
     * decide whether anything was edited.
     */
    private Bitmap curBitmap;
    private Bitmap originalBitmap;

    // 调用activity在回调结果返回时需要使用该requestCode跳转页面
    private int finishJumpRequestCode = 30;
    // 0表示滤镜，1表示裁剪，主要是编辑时区分是进入哪一模块
    private int curFunction = -1;
    // 标志是否裁剪过
    private boolean crop = false;
    // imageParam是封装好的参数对象
    private ImageParam imageParam;
    //编辑后结果返回自定义方法处理
    private ImageEditorFinishUtil imageEditorFinishUtil;


    /**
     * Binds the views, loads the parameters, decodes the image and sets up the UI for the chosen
     * mode. If decoding fails it returns early, so the crop options and imageEditorFinishUtil are
     * never set up, and the only way out is the tip dialog.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.lib.unification.image.editor.ImageEditorActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_uni_image_editor_activity);

        rlRoot = (FrameLayout) findViewById(R.id.rootLayout);
        flFilterContainer = (FrameLayout) findViewById(R.id.fl_filter_container);
        ivResult = (CropImageView) findViewById(R.id.iv_result);

        llTitle1 = (LinearLayout) findViewById(R.id.ll_title1);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        //title
        llTitle2 = (LinearLayout) findViewById(R.id.ll_title2);
        ivFunctionCancle = (ImageView) findViewById(R.id.iv_function_cancle);
        ivFunctionConfirm = (ImageView) findViewById(R.id.iv_function_confirm);
        ivFunctionCancle.setOnClickListener(this);
        ivFunctionConfirm.setOnClickListener(this);
        //功能
        llEditFunctionMenu = (LinearLayout) findViewById(R.id.ll_edit_function_menu);
        flFilter = (FrameLayout) findViewById(R.id.fl_filter);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        flCut = (FrameLayout) findViewById(R.id.fl_cut);
        ivCut = (ImageView) findViewById(R.id.iv_cut);
        ivFilter.setOnClickListener(this);
        ivCut.setOnClickListener(this);

        // Must run before the bitmap is decoded and before the mode switch, because it fills
        // imagePath, editorFunction and the crop fields they read.
        getIntentExtra();

        // 原始图
        originalBitmap = BitmapUtil.getFitSampleBitmap(ImageEditorActivity.this, imagePath);
        if (originalBitmap == null) {
            tipDialog(getString(R.string.uni_video_no_photo));
            return;
        }
        curBitmap = originalBitmap;
        ivResult.setImageBitmap(curBitmap);

        // Value 1 opens the crop tool directly and value 2 opens the filter tool. Any other value,
        // including the default -1 when no ImageParam was passed, shows the edit toolbar with both
        // tools.
        if (editorFunction == 1) {
            //裁剪
            flFilter.setVisibility(View.GONE);
            llTitle1.setVisibility(View.GONE);
            ivResult.setCropUI(true);
            selectCut();
        } else if (editorFunction == 2) {
            //滤镜
            flCut.setVisibility(View.GONE);
            llTitle1.setVisibility(View.GONE);
            ivResult.setCropUI(false);
            selectFilter();
        } else{
            //编辑
            flFilter.setVisibility(View.VISIBLE);
            llTitle1.setVisibility(View.VISIBLE);
            ivResult.setCropUI(false);
            // In edit mode the confirm/cancel bar starts shifted up by 30dp. showFunction later
            // animates it down to 0.
            llTitle2.setTranslationY(-DpiUtil.dip2px(this, 30.0f));
        }

        // A cropShape of 0 gives a rectangle sized cropRectX by cropRectY. Any other value,
        // including the default -1, gives a circle of radius cropCircleRadius.
        CropImageOption cropImageOption = new CropImageOption.Builder()
                .setCropShape(cropShape == 0 ? CropOverlayView.CropShape.RECTANGLE : CropOverlayView.CropShape.CIRCLE)
                .setCropCircleRadius(cropCircleRadius) //圆形设置半径
                .setCropRectX(cropRectX) // 矩形设置宽度
                .setCropRectY(cropRectY)
                .build();
        ivResult.setCropImageOption(cropImageOption);
        imageEditorFinishUtil = ImageEditorFinishUtil.getInstance();
    }

    /**
     * Without an "imageParam" extra, every field keeps its default, e.g. editorFunction -1 and a
     * 300 by 300 crop size.
     */
    private void getIntentExtra() {
        imageParam = (ImageParam) getIntent().getSerializableExtra("imageParam");
        if (imageParam != null) {
            // 获取功能标志
            imagePath = imageParam.editorImagePath;
            editorFunction = imageParam.editorFunction;
            cropShape = imageParam.cropShape;
            cropCircleRadius = imageParam.cropCircleRadius;
            cropRectX = imageParam.cropRectX;
            cropRectY = imageParam.cropRectY;
        }
    }


    /**
     * Routes taps from the tool icons, the per-tool confirm/cancel icons and the top
     * cancel/confirm texts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_filter) {
            selectFilter();
        } else if (v.getId() == R.id.iv_cut) {
            selectCut();
        } else if (v.getId() == R.id.iv_function_cancle) {
            // Cancelling drops the open tool's work without touching curBitmap. The filter panel
            // is discarded, or the crop view is reset and leaves crop mode.
            if(curFunction == 0){
                flFilterContainer.removeAllViews();
                filterComponent = null;
            }else if(curFunction == 1){
                ivResult.reset();
                ivResult.setCropUI(false);
            }
            // In a single-tool mode (editorFunction not 0), cancelling the tool leaves the screen
            // through back(). In edit mode it only slides the toolbar back.
            if (editorFunction != 0){
                back();
            }else{
                hideFunction();
                curFunction = -1;
            }
        } else if (v.getId() == R.id.iv_function_confirm) {
            // If filterComponent is null, confirming the filter tool does nothing.
            if(curFunction == 0){
                if(filterComponent != null){
                    FilterTools.FilterType type = filterComponent.getCurType();
                    // With NO_FILTER selected, curBitmap is left as it is, so an unedited image
                    // still returns its original path.
                    if (type != FilterTools.FilterType.NO_FILTER) {
                        Bitmap bitmap = filterComponent.getBitmap();
                        if (bitmap == null) {
                            editorFailed("添加滤镜失败");
                        } else {
                            curBitmap = bitmap;
                            ivResult.setImageBitmap(curBitmap);
                            if(editorFunction != 0){
                                notifyEditorResult();
                            }else{
                                hideFunction();
                            }
                        }
                    }else{
                        if(editorFunction != 0){
                            notifyEditorResult();
                        }else{
                            hideFunction();
                        }
                    }
                    // The panel is removed on every confirm path, so the next selectFilter builds
                    // a fresh component.
                    currentFilterType = filterComponent.getCurType();
                    flFilterContainer.removeAllViews();
                    filterComponent = null;
                }
            }else if(curFunction == 1){
                // Cropping is asynchronous. The crop flag, curBitmap and the next step are updated
                // only in onBitmapCropped, and a failure opens the retry/give-up dialog.
                ivResult.crop(new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Bitmap bitmap) {
                        crop = true;
                        curBitmap = bitmap;
                        ivResult.setCropUI(false);
                        ivResult.setImageBitmap(curBitmap);
                        if(editorFunction != 0){
                            notifyEditorResult();
                        }else{
                            hideFunction();
                        }
                    }
                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        editorFailed("裁剪失败");
                    }
                });
            }
        } else if (v.getId() == R.id.tv_cancle) {
            back();
        } else if (v.getId() == R.id.tv_confirm) {
            notifyEditorResult();
        }

    }

    /**
     * 显示滤镜选择组件
     */
    private void selectFilter() {
        // Each call replaces any previous panel, so filters always start from the current bitmap.
        // That bitmap already includes an earlier crop.
        curFunction = 0;
        //展示滤镜修改面板
        showFunction();
        flFilterContainer.removeAllViews();
        initFilterView();
        flFilterContainer.addView(filterComponent);

        ivCut.setSelected(false);
        ivFilter.setSelected(true);
    }

    /**
     * 显示裁剪效果组件
     */
    private void selectCut() {
        curFunction = 1;
        //开启裁剪界面，等待用户选择
        ivResult.setCropUI(true);
        //展示编辑功能面板
        showFunction();

        ivCut.setSelected(true);
        ivFilter.setSelected(false);
    }

    /**
     * Seeds the new component with curBitmap, not originalBitmap.
     */
    private void initFilterView() {
        filterComponent = null;
        filterComponent = new FilterComponent(this);
        filterComponent.setBitmap(curBitmap);
    }

    /**
     * 显示“确定”,“取消”，隐藏编辑功能选择
     */
    public void showFunction() {
        // Only edit mode (editorFunction 0) animates the toolbars. The single-tool modes keep
        // their layout fixed.
        if (editorFunction != 0) return;
        ObjectAnimator.ofFloat(llTitle1, "translationY", 0.0f, -llTitle1.getHeight()).setDuration(100).start();
        ObjectAnimator.ofFloat(llEditFunctionMenu, "translationY", 0.0f, llEditFunctionMenu.getHeight()).setDuration(100).start();
        // This animation has no explicit duration, so it uses ObjectAnimator's default rather than
        // the 100ms of the other two.
        ObjectAnimator.ofFloat(llTitle2, "translationY", -llTitle2.getHeight(), 0.0f).start();
    }

    /**
     * 隐藏“确定”,“取消”，显示编辑功能选择
     */
    public void hideFunction() {
        if (editorFunction != 0) return;
        ObjectAnimator.ofFloat(llTitle1, "translationY", -llTitle1.getHeight(), 0.0f).setDuration(100).start();
        ObjectAnimator.ofFloat(llEditFunctionMenu, "translationY", llEditFunctionMenu.getHeight(), 0.0f).setDuration(100).start();
        ObjectAnimator.ofFloat(llTitle2, "translationY", 0.0f, -llTitle2.getHeight()).setDuration(100).start();
    }

    private void notifyEditorResult() {
        // When nothing was edited, no file is written and the caller gets back the path it passed
        // in.
        if (curBitmap == originalBitmap) {
            outputPath = imagePath;
            Log.e("ImageEditorActivity", "原图返回 " + outputPath);
        } else {
            // The save helper receives the filter name and the crop flag along with the bitmap. An
            // empty or null path it returns is treated as a failure just below.
            outputPath = CreateAddFilterMediaUtil.saveBitmapToSD(curBitmap, FilterTools.getFilterName(currentFilterType), crop);
            Log.e("ImageEditorActivity", "编辑后的图片 " + outputPath);
        }
        if (TextUtils.isEmpty(outputPath)) {
            editorFailed(getResources().getString(R.string.uni_pic_edit_failed));
        } else {
            VideoUtil.galleryAddPic(this, new File(outputPath));
            // 设置了自定义监听时由其处理编辑结果，否则直接返回结果
            if(imageEditorFinishUtil.getListener() != null){//自定义业务处理
                imageEditorFinishUtil.getListener().onFinish(this,outputPath,finishJumpRequestCode);
            }else{//无自定义业务处理
                Intent intent = getIntent();
                intent.putExtra("imageEditorReturnPath", outputPath);
                intent.putExtra("editorReturn", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. "Give up" goes through back(), which
     * may ask again if the image was edited. "Continue" reopens the crop tool only when cropping
     * was the failed step; otherwise it just closes the dialog.
     */
    private void editorFailed(String msg) {
        final JDDialog fininshDialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(ImageEditorActivity.this, msg, getString(R.string.uni_video_editor_give_up), getString(R.string.uni_video_editor_continue));
        fininshDialog.setCancelable(false);
        fininshDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fininshDialog.dismiss();
                back();
            }
        });
        fininshDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fininshDialog.dismiss();
                if (curFunction == 1) {
                    selectCut();
                }
            }
        });
        fininshDialog.show();
    }

    /**
     * Used when the image cannot be decoded. Its single button returns editorReturn=false and
     * closes the screen.
     */
    private void tipDialog(String msg) {
        final JDDialog fininshDialog = JDDialogFactory.getInstance().createJdDialogWithStyle1(this, msg, getString(R.string.uni_video_ok));
        fininshDialog.setCancelable(false);
        fininshDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fininshDialog.dismiss();
                backIntent();
                finish();
            }
        });
        fininshDialog.show();
    }

    private void backIntent() {
        Intent intent = getIntent();
        intent.putExtra("editorReturn", false);
        setResult(RESULT_OK, intent);
    }

    private void back() {
        // Unsaved edits trigger a confirmation. Its left button keeps the user here, and its right
        // button discards the edits. With no edits the screen closes at once, always reporting
        // RESULT_OK with editorReturn=false.
        if (curBitmap != originalBitmap) {
            final JDDialog fininshDialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(ImageEditorActivity.this, getString(R.string.uni_video_editor_cancel_tip), getString(R.string.uni_video_cancel), getString(R.string.uni_video_ok));
            fininshDialog.setCancelable(false);
            fininshDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fininshDialog.dismiss();
                }
            });
            fininshDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fininshDialog.dismiss();
                    backIntent();
                    finish();
                }
            });
            fininshDialog.show();
        } else {
            backIntent();
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // filterComponent is still set only if the screen is left while the filter panel is open,
        // since confirm and cancel both clear it.
        if (filterComponent != null) {
            filterComponent.destory();
        }
    }
}
