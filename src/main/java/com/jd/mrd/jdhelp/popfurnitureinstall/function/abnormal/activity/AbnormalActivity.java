/*
 * Lets a user report an exception for the bill number passed in the launching Intent. The user
 * picks a cause and then one of that cause's descriptions from drop-down popups, adds an optional
 * remark, and attaches photos from the camera or the gallery. Each photo is compressed, shown in
 * the grid through the static BitmapLoader.imageItems list and uploaded at once; only successful
 * uploads add a server URL to workOrderFiles. Upload failures remove the photo from the grid
 * again. Commit sends the chosen cause, description, remark and uploaded URLs in one request, and
 * the activity closes on success.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.adapter.FeedbackImageAdapter;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.adapter.PopItemAdapter;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.AbnormalBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.ImageItem;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.UploadImageBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.WorkOrderFileDto;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.BitmapLoader;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.BitmapUtils;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.view.ChoosePicPopup;
import com.jd.mrd.jdhelp.popfurnitureinstall.view.FeedbackGridView;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 异常提报页面
 */
public class AbnormalActivity extends BaseActivity implements ChoosePicPopup.OnItemClickListener, IHttpUploadAndDownloadCallBack {

    private List<AbnormalBean> abnormalBeans = new ArrayList<>();///数据源bean 列表
    private TextView lengthTextView; // 文本长度

    /**
     * Parallel tables filled once by fillReasonData: entry i of descriptionNames and
     * descriptionIds belongs to causeNames entry i, and within those inner lists a name and its id
     * share a position.
     */
    private ArrayList<String> causeNames=new ArrayList<>();//原因名称
    private List<List<String>> descriptionNames = new ArrayList<>();//原因描述名称
    private List<List<String>> descriptionIds=new ArrayList<>();//原因描述id
    private PopupWindow typePopup,reasonPopup;
    /**
     * -1 means nothing chosen yet; commit is refused while either is negative, and choosing a
     * different cause puts the description back to -1.
     */
    private int selectedCauseIndex = -1,selectedDescriptionIndex = -1;//标记选中的异常原因和异常描述下标
    private TextView billNoTextView;//运单号
    private String billNo;
    private CheckBox typeCheckBox,reasonCheckBox;
    private FeedbackGridView feedbackGridView;
    private ChoosePicPopup choosePicPopup;
    private FeedbackImageAdapter feedbackAdapter;
    private EditText remarkEditText;
    private Button commitButton;

    /**
     * Camera photos are written into this folder on external storage, which takePhoto creates on
     * first use.
     */
    String adviseDir= Environment.getExternalStorageDirectory().getPath() + "/JDAdvise";

    private String imageFileName;                         // 拍照的照片
    private String imagePath;// 拍照照片所在的路径
    private static final int TAKE_PICTURE = 5001; // 拍照的识别码
    private static final int PHOTO_PICTURE = 5002;// 打开手机相册的识别码
    /**
     * Holds one entry per upload the server confirmed, in response order; commit turns it into the
     * pics map.
     */
    private List<WorkOrderFileDto> workOrderFiles = new ArrayList<>(); // 图片文件集合

    /**
     * Given to the grid adapter, which reaches back into this activity only through the messages
     * handled by ImageHandler.
     */
    ImageHandler handler = new ImageHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so the trace covers the whole creation, including layout
        // inflation.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.activity.AbnormalActivity");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.popfurnitureinstall_abnormal_reason_activity);

        // Views must be looked up first, because initData writes into them and initListeners
        // attaches to them.
        initViews(savedInstanceState);

        initData(savedInstanceState);

        initListeners();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        billNoTextView=(TextView)findViewById(R.id.bill_no_tv);
        lengthTextView=(TextView)findViewById(R.id.length_tv);
        typeCheckBox=(CheckBox)findViewById(R.id.type_cbox);
        reasonCheckBox=(CheckBox)findViewById(R.id.reason_cbox);
        feedbackGridView=(FeedbackGridView)findViewById(R.id.feedback_gv);
        remarkEditText=(EditText)findViewById(R.id.remart_et);
        commitButton=(Button)findViewById(R.id.commit_btn);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle("异常提报");

        billNo=getIntent().getStringExtra("billNo");
        billNoTextView.setText(billNo);

        // Must run before either popup can open, since showPopup and onClick index into the tables
        // it fills.
        fillReasonData();

        feedbackAdapter=new FeedbackImageAdapter(AbnormalActivity.this, handler);
        feedbackGridView.setAdapter(feedbackAdapter);
    }

    @Override
    public void initListeners() {
        typeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The returned window is kept so unchecking the box, or a list click, can
                    // dismiss it.
                    typePopup=showPopup(buttonView,100);//显示异常类型
                }else {
                    if (typePopup!=null)
                        typePopup.dismiss();
                }
            }
        });
        reasonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The description list depends on the chosen cause, so it cannot be built
                    // while selectedCauseIndex is -1.
                    if (selectedCauseIndex==-1){
                        showToast("请先选择异常类型",1);
                    }else {
                        reasonPopup=showPopup(buttonView,101);//显示异常原因
                    }
                }else {
                    if (reasonPopup!=null)
                        reasonPopup.dismiss();
                }
            }
        });
        feedbackGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position just past the last image reacts: with 3 images, a click at
                // position 3 toggles the picture-source popup, while clicks on positions 0 to 2 do
                // nothing here.
                if (position==BitmapLoader.imageItems.size()){
                    if (choosePicPopup != null && choosePicPopup.isShowing()) {
                        choosePicPopup.dismiss();
                    } else {
                        choosePicPopup = new ChoosePicPopup(AbnormalActivity.this, feedbackGridView, true);
                        choosePicPopup.setItemClickListener(AbnormalActivity.this);
                    }
                }
            }
        });
        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character as typed, including spaces that the trim at commit will
                // drop.
                lengthTextView.setText(String.valueOf(s.length()));
            }
        });
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view==commitButton){
            // Both checks run before any table lookup, so the get calls below never see -1.
            if (selectedCauseIndex<0){
                showToast("请选择异常原因名称",1);
                return;
            }
            if (selectedDescriptionIndex<0){
                showToast("请选择异常原因描述",1);
                return;
            }
            Map<String,Object> params=new HashMap<>();
            params.put("billNo",billNo);
            // Falls back to the first cause if the index is out of range.
            int i=(selectedCauseIndex>= causeNames.size())?0:selectedCauseIndex;
            params.put("causeName", causeNames.get(i));
            // The cause id is its position plus one: the third cause (index 2) is sent as "3".
            params.put("causeId",String.valueOf(i+1));

            // selectedDescriptionIndex is reset when the cause changes. An index too large for
            // the current cause falls back to that cause's first description.
            int k=(selectedDescriptionIndex>=descriptionNames.get(i).size())?0:selectedDescriptionIndex;
            // Name and id come from the same position of parallel lists: cause index 2 with
            // description index 1 sends id "11".
            params.put("descriptionName",descriptionNames.get(i).get(k));
            params.put("descriptionId", descriptionIds.get(i).get(k));

            params.put("comment",remarkEditText.getText().toString().trim());

            Map<String,String> pics=new HashMap<>();
            // Keys are numbered from 1 in upload-confirmation order, so two uploaded files give
            // "pic1" and "pic2".
            for (int j = 0,size=workOrderFiles.size(); j < size; j++) {
                pics.put("pic"+String.valueOf(j+1),workOrderFiles.get(j).getFileUrl());
            }
            params.put("pics",pics);
            PopFurnitureRequests.batchExceptionReport(params,this,this);
        }
    }

    /**
     * type 100 lists the causes and type 101 lists the descriptions of the chosen cause; the
     * current choice is handed to the adapter, and any other type leaves the list without an
     * adapter.
     */
    private PopupWindow showPopup(View anchorView,int type){
        final View contentView= LayoutInflater.from(this).inflate(R.layout.popfurnitureinstatll_feedbcak_popwinow,null,false);
        final ListView listView=contentView.findViewById(R.id.tc_feedback_pop_lv);
        switch (type){
            case 100://异常类别
                listView.setAdapter(new PopItemAdapter(causeNames,this,selectedCauseIndex));
                break;
            case 101://异常描述
                listView.setAdapter(new PopItemAdapter(descriptionNames.get(selectedCauseIndex),this,selectedDescriptionIndex));
                break;
        }
        // Copied into a final local so the anonymous listener below can read it.
        final int popupType=type;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (popupType){
                    case 100://异常类别
                        // Picking the same cause again keeps the description; a new cause clears
                        // it, because the old index belongs to another list.
                        if (position!=selectedCauseIndex)
                            selectedDescriptionIndex=-1;
                        selectedCauseIndex=position;
                        if (typePopup!=null)
                            typePopup.dismiss();
                        break;
                    case 101://异常描述
                        selectedDescriptionIndex=position;
                        if (reasonPopup!=null)
                            reasonPopup.dismiss();
                        break;
                }
            }
        });
        final PopupWindow popupWindow=new PopupWindow(contentView,-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unchecking both boxes on any dismissal, including an outside touch, resets them so the
        // next tap checks a box and opens a popup again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeCheckBox.setChecked(false);
                reasonCheckBox.setChecked(false);
            }
        });
        // The background drawable, focus and outside touch together let a touch outside or the
        // back key close the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView,0,2);
        return popupWindow;
    }

    /**
     * Six causes are added, each followed by its descriptions: 5, 4, 4, 3, 2 and 2 of them, with
     * ids running from "1" to "20" across all causes in order.
     */
    private void fillReasonData() {
        List<String> names,ids;
        causeNames.add("用户");
        causeNames.add("网点");
        causeNames.add("物流点");
        causeNames.add("厂家");
        causeNames.add("外包完好货损");
        causeNames.add("不可抗因素");

        names=new ArrayList<>();
        ids=new ArrayList<>();
        names.add("用户改约");
        ids.add("1");
        names.add("联系不上");
        ids.add("2");
        names.add("用户电话错");
        ids.add("3");
        names.add("更改收货地址");
        ids.add("4");
        names.add("其他");
        ids.add("5");
        descriptionNames.add(names);
        descriptionIds.add(ids);

        names=new ArrayList<>();
        ids=new ArrayList<>();
        names.add("服务能力不足");
        ids.add("6");
        names.add("系统操作失误");
        ids.add("7");
        names.add("送装不及时");
        ids.add("8");
        names.add("其他");
        ids.add("9");
        descriptionNames.add(names);
        descriptionIds.add(ids);

        names=new ArrayList<>();
        ids=new ArrayList<>();
        names.add("要求网点垫付费用");
        ids.add("10");
        names.add("物流点货损货差");
        ids.add("11");
        names.add("物流信息录入错误");
        ids.add("12");
        names.add("其他");
        ids.add("13");
        descriptionNames.add(names);
        descriptionIds.add(ids);

        names=new ArrayList<>();
        ids=new ArrayList<>();
        names.add("少发货");
        ids.add("14");
        names.add("发错货");
        ids.add("15");
        names.add("其他");
        ids.add("16");
        descriptionNames.add(names);
        descriptionIds.add(ids);

        names=new ArrayList<>();
        ids=new ArrayList<>();
        names.add("外包完好货损");
        ids.add("17");
        names.add("其他");
        ids.add("18");
        descriptionNames.add(names);
        descriptionIds.add(ids);

        names=new ArrayList<>();
        ids=new ArrayList<>();
        names.add("天气原因");
        ids.add("19");
        names.add("其他");
        ids.add("20");
        descriptionNames.add(names);
        descriptionIds.add(ids);

    }

    @Override
    public void setOnItemClick(View view) {
        // Each branch dismisses the source popup after starting its action; the gallery result
        // arrives in onActivityResult under PHOTO_PICTURE.
        if (view.getId() == R.id.tc_feedback_btn_popup_camera) {
            takePhoto();
            choosePicPopup.dismiss();
        } else if (view.getId() == R.id.tc_feedback_btn_popup_photo) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(intent, "Choose Image"), PHOTO_PICTURE);
            choosePicPopup.dismiss();
        } else if (view.getId() == R.id.tc_feedback_btn_popups_cancel) {
            choosePicPopup.dismiss();
        }
    }

    /** 拍照 */
    public void takePhoto() {
        // A denied camera permission is asked for again; the camera opens once it is granted.
        if (!PermissionRequester.holdsOrAsks(this, Manifest.permission.CAMERA, this::takePhoto)) {
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(adviseDir);
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
        }
        // The time in milliseconds keeps each photo's file name different, so a new photo does not
        // overwrite an older one.
        imageFileName = "advise" + System.currentTimeMillis() + ".jpg";
        Uri uri = Uri.fromFile(new File(adviseDir, imageFileName));
        // Saved in a field because the camera result Intent is not read for the file location;
        // onActivityResult reads this path instead.
        imagePath = uri.getPath();
        // The camera gets the file as a content address: the platform refuses to pass file:// on.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoPickHelper.contentUri(this, new File(imagePath)));
        startActivityForResult(intent, TAKE_PICTURE);

    }

    /**
     * Adds to the shared static list the adapter displays, then refreshes the grid.
     */
    private void addImage(String filePath) {
        ImageItem item = new ImageItem();
        item.setImagePath(filePath);
        BitmapLoader.imageItems.add(item);
        feedbackAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is static and outlives this activity, so it is emptied here to keep the next
        // report from starting with old photos.
        BitmapLoader.imageItems.clear();
    }

    /** 处理拍照和调用相册返回后的事件 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case TAKE_PICTURE:
                // resultCode is not read; an existing file at the saved path is what marks a taken
                // photo.
                if (imagePath != null && imagePath.length() > 0) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        BitmapUtils.compressImageFile(imagePath);// 对图片进行压缩
                        // The image is added to the grid before the upload starts, so an upload
                        // failure finds it there by its path.
                        addImage(imagePath);
                        PopFurnitureRequests.uploadImage(this,this,imagePath);
                        // Cleared so a repeated result for the same request does not add or upload
                        // the photo twice.
                        imagePath = "";
                    }
                }
                break;
            case PHOTO_PICTURE:
                if (data != null) {
                    try {
                        Uri originalUri = data.getData();
                        // The gallery Uri is resolved to a file path through the media store's
                        // DATA column, because compression and upload both work on paths.
                        if (originalUri != null) {
                            // 获取图片的路径

                            String[] proj = {MediaStore.Images.Media.DATA};

                            // 查询媒体库

                            Cursor cursor = managedQuery(originalUri, proj, null, null, null);

                            // 获取图片路径所在列的索引
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                            // 将光标移至开头

                            cursor.moveToFirst();
                            // 最后根据索引值获取图片路径
                            String imagePath = cursor.getString(column_index);

                            // This local shadows the imagePath field, so the camera path is left
                            // unchanged.
                            if (imagePath != null) {
                                // 对图片进行压缩
                                BitmapUtils.compressImageFile(imagePath);
                                addImage(imagePath);
                                PopFurnitureRequests.uploadImage(this,this,imagePath);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while resolving the gallery Uri is only printed, and no
                        // image is added.
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    @Override
    public void onLoading(long count, long current, boolean isUpload) {

    }

    @Override
    public <T> void onSuccessCallBack(T response, String tag) {
        // Matched by suffix because each upload tag carries the image path in front of this text.
        if (tag.endsWith("upload_image")) {// 图片上传成功
            Map<String,Object> map = ((UploadImageBean) response).getData();
            // The result arrives as text: only "true", in any letter case, counts as success, so a
            // missing value or any other text takes the failure branch.
            boolean isSuccess = Boolean.parseBoolean((String) map.get("result"));
            if (isSuccess) {
                WorkOrderFileDto workOrderFile = new WorkOrderFileDto();
                String filerUrl = (String) map.get("imageUrl");
                workOrderFile.setFileUrl(filerUrl);
                workOrderFile.setFileType(1);
                // Named by the list size before adding, so the first file is "feedbackImage0".
                workOrderFile.setFileName("feedbackImage" + workOrderFiles.size());// 自定义的图片名字
                workOrderFiles.add(workOrderFile);
            } else {// 图片上传失败
                showToast("图片上传失败,请重新上传!",1);
                removeFailedImage(tag);
            }
        }else if (tag.endsWith("batchExceptionReport")) {//异常上报
            showToast("异常上报成功",1);
            // Closes the page only after the server accepted the report; a failed report leaves
            // the form filled in.
            finish();
        }
    }


    @Override
    public void onFailureCallBack(String s, String tag) {
        // The base handling runs first, and only image-upload tags get the extra removal here.
        super.onFailureCallBack(s, tag);
        if (tag.endsWith("upload_image")) {
            showToast("图片上传失败,请重新上传!",1);
            removeFailedImage(tag);
        }
    }

    @Override
    public void onError(NetworkError e, String s, String tag) {
        super.onError(e, s, tag);
        if (tag.endsWith("upload_image")) {
            showToast("图片上传失败,请重新上传!",1);
            removeFailedImage(tag);
        }
    }

    /** Removes from the grid the image whose upload failed; the upload's tag starts with its path. */
    private void removeFailedImage(String tag) {
        // Strips the 12-character suffix: a tag "/sdcard/a.jpgupload_image" leaves
        // "/sdcard/a.jpg".
        String path = tag.substring(0, tag.length() - "upload_image".length());
        for (int i = 0; i < BitmapLoader.imageItems.size(); i++) {
            // Only the first matching entry is removed, so a path added twice loses one entry per
            // failure.
            if (path.equals(BitmapLoader.imageItems.get(i).getImagePath())) {
                BitmapLoader.imageItems.remove(i);
                feedbackAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is taken as a position and removed from each list only where it is within
            // that list's size, so an index past the uploaded files still clears the grid entry.
            if (msg.what < workOrderFiles.size()) {
                workOrderFiles.remove(msg.what);
            }
            if (msg.what < BitmapLoader.imageItems.size()) {
                BitmapLoader.imageItems.remove(msg.what);
                feedbackAdapter.notifyDataSetChanged();
            }
        }
    }

}
