/*
 * Lets the user file a pickup request: choose a date, write a note and optionally attach one
 * photo, then send it with the title bar's right button. A photo from the camera or the gallery
 * picker comes back through onActivityResult, is compressed asynchronously, and the compressed
 * file's path is kept in absoluteImagePath; the delete button clears it again. On send,
 * handlePublish checks the two fields. With no photo it posts at once; otherwise it gets an upload
 * credential, uploads the file and posts with the returned URL. A successful post sets RESULT_OK
 * and closes the screen.
 */
package com.sx.kaixinhu.ui.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.ui.widget.PhotosGetPopup;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiPickup;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * <p>Title:PickupPublishActivity</p>
 * <p>Description:接送申请</p>
 */
public class PickupPublishActivity extends BaseActivity {

    private TextView tv_pickup_time;
    private EditText et_pickup_content;

    private ImageView iv_msg_add_pic;
    private ImageView iv_msg_delete_pic;
    /**
     * Uri returned when the camera is launched; onActivityResult reads it under
     * REQUEST_CODE_CAMERA, so it has to be set before the camera result arrives.
     */
    private Uri camaraImagePath;
    /**
     * Used as a case label in onActivityResult, which works because it is a final field with a
     * constant initializer.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;
    /**
     * Null when no photo is attached and after deletePic; handlePublish uses its emptiness to
     * decide whether an upload is needed before posting.
     */
    private String absoluteImagePath;//要上传的图片路径

    /**
     * 初始化页面控件及事件
     */
    @Override
    protected void initViewsAndEvents() {

        initTitleBar("申请代接送", true);
        mTitleBarView.setRightText("发送", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePublish();
            }
        });
        tv_pickup_time = $(R.id.tv_pickup_time);
        et_pickup_content = $(R.id.et_pickup_content);

        iv_msg_add_pic = $(R.id.iv_pickup_add_pic);
        iv_msg_delete_pic = $(R.id.iv_pickup_delete_pic);

        iv_msg_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic();
            }
        });
        iv_msg_delete_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePic();
            }
        });
        // The listener is on the whole time row rather than only the text view, so tapping
        // anywhere on the row opens the date picker.
        $(R.id.ll_pickup_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPickupTime();
            }
        });

    }

    private void handlePublish() {
        // Both values are trimmed, so input made only of spaces counts as empty; the time is
        // checked first, so only the first missing field is reported, and no request is made.
        final String pickupTime = tv_pickup_time.getText().toString().trim();
        final String pickupContent = et_pickup_content.getText().toString().trim();


        if (TextUtils.isEmpty(pickupTime)) {
            mToast.showMessage("请选择接送时间");
            return;
        }
        if (TextUtils.isEmpty(pickupContent)) {
            mToast.showMessage("请填写接送说明");
            return;
        }


        // Without a photo the request carries an empty enclosure string; with one, publish runs
        // only from the upload success callback, so a failed upload never sends the request.
        if (TextUtils.isEmpty(absoluteImagePath)) {
            publish(pickupTime, pickupContent, "");
        } else
            uploadImageToOss(new OnUploadImageSuccessListener() {
                @Override
                public void onSuccess(String url) {
                    publish(pickupTime, pickupContent, url);
                }
            });
    }

    /**
     * The dialog opens on today's date; the picked date is written into tv_pickup_time, which
     * handlePublish later reads as the pickup time.
     */
    private void getPickupTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);// 获取当前年份
        int month = calendar.get(Calendar.MONTH);// 获取当前月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);// 获取当日期

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so one is added, and values below ten get a
                // leading zero; monthOfYear 4 and dayOfMonth 7 give "-05-07" after the year, where
                // 0 + "5" is string concatenation yielding "05".
                String dateTime = year + "-" + ((monthOfYear + 1) < 10 ? 0 + ((monthOfYear + 1) + "") : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                tv_pickup_time.setText(dateTime);
            }
        }, year, month, day);
        // The earliest day that can be picked is today, so past dates cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

        datePickerDialog.show();
    }


    private void publish(String pickupTime, String pickupContent, String enclosure) {
        // The loading dialog covers the call; on failure the screen stays open with the server
        // message shown, so the user can send again.
        mDialog.showLoadingDialog();
        ApiPickup.insertAgentRelay(mContext, pickupTime, pickupContent, enclosure, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();
                mToast.showMessage("申请成功");
                // Tells the caller a request was created before the screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int status, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });

    }


    //图片上传回调
    interface OnUploadImageSuccessListener {
        /**
         * Receives result.toString() of the file upload, which is passed on as the enclosure URL.
         */
        void onSuccess(String url);
    }

    /**
     * Two steps: fetch an upload credential with type 1, then upload the file at absoluteImagePath
     * with it. The loading dialog stays open from the start until the upload finishes or either
     * step fails, and on failure only a toast is shown and the listener is not called.
     */
    private void uploadImageToOss(final OnUploadImageSuccessListener onUploadImageSuccessListener) {
        mDialog.showLoadingDialog();
        ApiUpload.uploadToken(mContext, 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
            @Override
            public void onFailure(String status, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(AliYunAuthModel model) {
                ApiUpload.uploadFile(model, new File(absoluteImagePath), new ApiBase.ResponseModel() {
                    @Override
                    public void onFailure(String status, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The dialog is closed before the listener runs because publish opens its
                        // own loading dialog.
                        mDialog.closeDialog();
                        if (onUploadImageSuccessListener != null)
                            onUploadImageSuccessListener.onSuccess(result.toString());
                    }
                });
            }
        });
    }


    private void addPic() {
        // The popup is anchored to the root view; the camera choice needs camera and storage
        // permissions, the gallery choice only storage, and each action runs only once the
        // permissions are granted.
        PhotosGetPopup popup = new PhotosGetPopup(mContext, $(R.id.ll_root));
        popup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                String[] permissions = {//所需权限
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(PickupPublishActivity.this, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // Kept so onActivityResult can find the photo the camera writes.
                        camaraImagePath = ImageSelectorUtil.modifyFromCamara(PickupPublishActivity.this);
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
            }
        });
        popup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                String[] permissions = { //所需权限
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(PickupPublishActivity.this, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(PickupPublishActivity.this, PhotoPickerActivity.class);
                        // The picker is set to a single photo, with no preview and no camera tile,
                        // matching the one attachment this screen holds.
                        intent.putExtra("MAX_COUNT", 1);
                        intent.putExtra("PREVIEW_ENABLED", false);
                        intent.putExtra("SHOW_CAMERA", false);
                        startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
            }
        });
    }

    private void deletePic() {
        // Restores the placeholder icon, hides the delete button and clears the path, so the next
        // send skips the upload.
        iv_msg_add_pic.setImageResource(R.drawable.pickup_publish_add_icon);
        iv_msg_delete_pic.setVisibility(View.GONE);
        absoluteImagePath = null;
    }


    /**
     * Activity重写方法
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any photo already attached stays as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 相机拍照返回
            case ImageSelectorUtil.REQUEST_CODE_CAMERA:
                // The camera Uri is turned into a file path before compressing; if no Uri was
                // stored, the result is ignored.
                if (camaraImagePath != null) {
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    CompressImageUtil.compressImageAsync(this, ImageSelectorUtil.getRealPathFromUriAboveApi19(mContext, camaraImagePath), new CompressImageUtil.Callback() {
                        @Override
                        public void onSuccess(Object obj) {
                            mDialog.closeDialog();
                            File file = (File) obj;
                            // The compressed file's path is stored rather than the original's, so
                            // that is the file uploaded later; the preview and delete button are
                            // shown only after compression succeeds.
                            absoluteImagePath = file.getAbsolutePath();
                            ImageLoaderHelper.displayLocalImage(mContext, absoluteImagePath, iv_msg_add_pic);
                            iv_msg_delete_pic.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure() {
                            mDialog.closeDialog();
                            mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                        }
                    });
                }
                break;
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                // Only the first selected path is used; an empty list leaves the current
                // attachment unchanged.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (ArrayUtil.isEmpty(photos)) {
                    return;
                }
                mDialog.showLoadingDialog("图片处理中，请稍后");
                CompressImageUtil.compressImageAsync(this, photos.get(0), new CompressImageUtil.Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        mDialog.closeDialog();

                        File file = (File) obj;
                        absoluteImagePath = file.getAbsolutePath();
                        ImageLoaderHelper.displayLocalImage(mContext, absoluteImagePath, iv_msg_add_pic);
                        iv_msg_delete_pic.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure() {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                    }
                });
                break;
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pickup_publish;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the framework's temporary cache directory when this screen is destroyed.
        FileUtils.delete(new File(BaseAppConstants.getTempCachePath()));
    }
}
