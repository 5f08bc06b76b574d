/*
 * Lets a teacher enter a name and optionally set an avatar, then registers them as a diner and
 * moves on to the main page. An avatar comes from the camera or the gallery, then goes through a
 * crop step, and is then shown and uploaded in two calls: first an upload token, then the file.
 * The upload stores the resulting address in headImageUrl. The next button sends the trimmed name,
 * roleCode, headImageUrl and the three ids from the extras to addTeacherDiners. On success it
 * refetches the diner list, caches it in UserPreferences, requests customer-service text and opens
 * the main page. The image flow depends on fields shared across calls: camaraImagePath is set when
 * the camera opens, and imageAbsolutePath is set when the crop opens, and both are read later in
 * onActivityResult.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.AddDinerModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.ui.widget.PhotosGetPopup;
import com.lorbera.user.utils.JpushHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * 教师绑定页面
 */

public class TeacherBindActivity extends BaseActivityLoginRelated {
    /**
     * cameraImagePath:通过urlpath，截图用的。
     * imageAbsolutePath:通过路径，上传用的。
     */
    private Uri camaraImagePath;
    /**
     * Set to the path returned by ImageSelectorUtil.crop when a crop is launched, and read when
     * the crop result arrives so the same file is displayed and uploaded.
     */
    private String imageAbsolutePath;

    private ImageView im_back, iv_head_portrait;
    private TextView btn_next;
    private EditText et_student_name;
    private LinearLayout ll_student_stage;
    private TextView tv_student_stage;

    private InputMethodManager inputMethodManager;

    /**
     * Parallel to gradeId: the label at index i of gradeList belongs to the id at index i of
     * gradeId, and the picker reads both lists with the same selected index.
     */
    private List<String> gradeList = new ArrayList<>();
    private List<Integer> gradeId = new ArrayList<>();

    private int classId;
    /**
     * Starts at 0 and is updated on each selection, so reopening the picker starts at the last
     * chosen row.
     */
    private int currentSelectIndexIncome;

    /**
     * Null until an upload succeeds, and reset to null when an upload fails; the next button sends
     * whatever value it holds at the moment of the tap.
     */
    private String headImageUrl;
    private String roleCode;
    private long orgId;
    private long customerId;
    private long ckId;

    /**
     * Routes gallery results in onActivityResult; as a compile-time constant used as a switch
     * label, it cannot equal the two ImageSelectorUtil request codes used beside it.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getString yields null and getLong yields 0 for a missing key, so absent extras
        // reach addTeacherDiners as null or 0.
        roleCode = extras.getString("roleCode");
        orgId = extras.getLong("orgId");
        customerId = extras.getLong("customerId");
        ckId = extras.getLong("ckId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_teacher_bind;
    }

    @Override
    protected void initViewsAndEvents() {
        // Cached once here so hideSoftKeyboard can reuse it on every click.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initEvent();
    }

    private void initView() {
        iv_head_portrait = $(R.id.iv_head_portrait);
        et_student_name = $(R.id.et_student_name);
        im_back = $(R.id.im_back);
        btn_next = $(R.id.btn_next);
        ll_student_stage = $(R.id.ll_student_stage);
        tv_student_stage = $(R.id.tv_student_stage);
    }

    private void initEvent() {
        im_back.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        ll_student_stage.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The keyboard is hidden first so it does not cover the picker or the popup that
                // opens next.
                hideSoftKeyboard();
                showPickerViewClass();
            }
        });

        iv_head_portrait.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                hideSoftKeyboard();
                showPopwindow();
            }
        });

        btn_next.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The name is trimmed before the check, so a name of only spaces is rejected; the
                // same trimmed value is sent to the server.
                if (ValidateUtil.isEmpty(et_student_name.getText().toString().trim())) {
                    mToast.showMessage("请输入姓名！");
                    return;
                }

                // The loading dialog is closed in both callbacks, so a failed request leaves the
                // page usable with the error shown as a toast.
                mDialog.showLoadingDialog();
                ApiUser.addTeacherDiners(mContext, et_student_name.getText().toString().trim(), roleCode, headImageUrl,
                        customerId, orgId, ckId,
                        new ApiBase.ResponseModel<AddDinerModel>() {

                            @Override
                            public void onSuccess(AddDinerModel entity) {
                                mDialog.closeDialog();
                                // The list is fetched again so the cached diners include the newly
                                // bound one before the main page opens.
                                getDinners();
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                mDialog.closeDialog();
                                mToast.showMessage(message);
                            }
                        });
            }
        });
    }

    /**
     * Fetches the diner list, caches it together with the current diner, then starts the
     * customer-service request and navigates to the main page.
     */
    private void getDinners() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {

            @Override public void onFailure(String code, String message) {
                mToast.showMessage(message);
            }

            @Override public void onSuccess(List<DinersModel> entity) {
                mDialog.closeDialog();
                // The full list is stored even when it is empty; in the loop, if several entries
                // are marked current, the last one is the one kept.
                UserPreferences.setDinersModels(entity);
                if (!ArrayUtil.isEmpty(entity)) {
                    for (DinersModel model : entity) {
                        if (model.isCurrentDiner()) {
                            UserPreferences.setDinersModel(model);
                        }
                    }
                }
                // Does not wait for the customer-service result; toMainActivity runs right after,
                // and the result arrives through its callback.
                showCustomerService();
                toMainActivity();
            }
        });
    }

    protected void hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft-input mode is not STATE_HIDDEN and some
        // view has focus; HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly in place.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {

            @Override public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                // A null model stores nothing and posts no event; otherwise subscribers learn
                // through EventBus that the customer-service text is now cached.
                if (appTextTemplateModel != null) {
                    UserPreferences.setAppTextTemplateModel(appTextTemplateModel);
                    EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }

            @Override public void onFailure(String code, String message) {
                // A failure shows a message dialog and does not block navigation, which has
                // already started.
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    /**
     * Caches the diners the same way as the success callback of getDinners, but goes straight to
     * the main page without the customer-service request.
     */
    private void saveUserInfo(List<DinersModel> models) {
        UserPreferences.setDinersModels(models);
        if (!ArrayUtil.isEmpty(models)) {
            for (DinersModel model : models) {
                if (model.isCurrentDiner()) {
                    UserPreferences.setDinersModel(model);
                }
            }
        }
        toMainActivity();
    }

    private void toMainActivity() {
        JpushHelper.getUserTag(mContext);
        // The main page class comes from the framework listener; the from_login extra tells that
        // page it was opened after login, and finish removes this page from the back stack.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();
    }

    private void showPickerViewClass() {
        // With no stages to choose from, a toast takes the place of the picker.
        if (ArrayUtil.isEmpty(gradeList)) {
            mToast.showMessage("暂无可选阶段");
        } else {
            PickerViewUtil.showOptionsPickerView(mContext, gradeList, currentSelectIndexIncome,
                    new OnOptionsSelectListener() {

                        @Override public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // Choosing the third row gives options1 = 2, so the label is
                            // gradeList.get(2), classId becomes gradeId.get(2), and the picker
                            // reopens at row 2.
                            currentSelectIndexIncome = options1;
                            String className = gradeList.get(options1);
                            tv_student_stage.setText(className);
                            classId = gradeId.get(options1);
                        }
                    });
        }
    }

    private void showPopwindow() {
        // The popup is anchored to the root layout and offers two sources, camera and gallery,
        // each checking its own permissions.
        final PhotosGetPopup popup = new PhotosGetPopup(mContext, $(R.id.ll_root));
        popup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {

            @Override public void onClick() {
                // The camera needs both camera and storage access; if either is missing, an
                // explanation dialog comes first, and the request only starts after the user
                // confirms.
                String[] permissions = new String[] {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("头像拍照说明",
                            "当您使用拍照，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override public void run() {
                                    PermissionsRequest.with(mActivity)
                                            .permission(Manifest.permission.CAMERA)
                                            .permission(Permission.Group.STORAGE)
                                            .request(new OnPermission() {
                                                @Override
                                                public void hasPermission(List<String> granted, boolean all) {
                                                    // all is true only when every requested permission
                                                    // was granted; a partial grant shows a toast and
                                                    // does not open the camera.
                                                    if (all) {
                                                        camaraImagePath = ImageSelectorUtil.modifyFromCamara(TeacherBindActivity.this);
                                                    }
                                                    else {
                                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                                    }
                                                }

                                                @Override public void noPermission(List<String> denied, boolean never) {
                                                    // never marks a permanent denial, which a new
                                                    // request cannot reverse, so the dialog offers the
                                                    // settings page for the denied permissions instead.
                                                    if (never) {
                                                        mDialog.showConfirmDialog("权限申请失败",
                                                                "在设置-应用-开心虎-权限中开启相机，储存空间权限，以正常使用开心虎功能", "去设置",
                                                                "取消", new Runnable() {
                                                                    @Override public void run() {
                                                                        PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                                    }
                                                                });
                                                    }
                                                    else {
                                                        mToast.showMessage("获取权限失败");
                                                    }
                                                }
                                            });
                                }
                            });
                }else {
                    // With permissions already granted the camera opens at once; the returned Uri
                    // is kept so the camera result can be cropped.
                    camaraImagePath = ImageSelectorUtil.modifyFromCamara(TeacherBindActivity.this);
                }
            }
        });
        popup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {

            @Override public void onClick() {
                // The gallery path needs storage access only, and follows the same explain,
                // request and settings steps as the camera path.
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                if (!PermissionsRequest.hasPermission(mContext, permissions)){
                    mDialog.showConfirmDialog("相册选择说明",
                            "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override public void run() {
                                    PermissionsRequest.with(mActivity)
                                            .permission(Permission.Group.STORAGE)
                                            .request(new OnPermission() {
                                                @Override
                                                public void hasPermission(List<String> granted, boolean all) {
                                                    if (all) {
                                                        Intent intent = new Intent(TeacherBindActivity.this, PhotoPickerActivity.class);
                                                        // Limits the picker to one image, with preview and
                                                        // in-picker camera turned off, so the result list
                                                        // holds at most one path.
                                                        intent.putExtra("MAX_COUNT", 1);
                                                        intent.putExtra("PREVIEW_ENABLED", false);//禁止预览
                                                        intent.putExtra("SHOW_CAMERA", false);//禁止拍照
                                                        startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                                                    }
                                                    else {
                                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                                    }
                                                }

                                                @Override public void noPermission(List<String> denied, boolean never) {
                                                    if (never) {
                                                        mDialog.showConfirmDialog("权限申请失败",
                                                                "在设置-应用-开心虎-权限中开启储存空间权限，以正常使用开心虎功能", "去设置",
                                                                "取消", new Runnable() {
                                                                    @Override public void run() {
                                                                        PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                                    }
                                                                });
                                                    }
                                                    else {
                                                        mToast.showMessage("获取权限失败");
                                                    }
                                                }
                                            });
                                }
                            });
                }else {
                    Intent intent = new Intent(TeacherBindActivity.this, PhotoPickerActivity.class);
                    intent.putExtra("MAX_COUNT", 1);
                    intent.putExtra("PREVIEW_ENABLED", false);//禁止预览
                    intent.putExtra("SHOW_CAMERA", false);//禁止拍照
                    startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                }
            }
        });
    }

    /**
     * 处理拍照、相册选择和裁剪的返回结果。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a camera Uri or crop path from an abandoned
        // attempt stays set until the next launch replaces it.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ImageSelectorUtil.REQUEST_CODE_CAMERA:
                // 拍照返回后裁剪
                final Uri uri = camaraImagePath;
                if (uri != null) {
                    imageAbsolutePath = ImageSelectorUtil.crop(this, uri);
                }
                break;
            case ImageSelectorUtil.REQUEST_CODE_CROP:
                // 裁剪完成后显示并上传
                if (data != null) {
                    ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_head_portrait);
                    uploadUserHeadToOss(imageAbsolutePath);
                }
                break;
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                // Only the first selected path is used, wrapped as a file Uri and cropped; gallery
                // images therefore come back through the same crop case as camera photos.
                ArrayList<String> filterImages = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (!ArrayUtil.isEmpty(filterImages)) {
                    imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(filterImages.get(0))));
                }
                break;
        }
    }

    // 上传用户头像
    private void uploadUserHeadToOss(String path) {
        // The dialog opened here is closed on a token failure, an upload failure or an upload
        // success, so each outcome dismisses it.
        mDialog.showLoadingDialog();
        // The token from the first call authorises the second call, which uploads the cropped
        // file.
        ApiUpload.uploadToken(mContext, 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(AliYunAuthModel mAliYunAuthModel) {
                ApiUpload.uploadFile(mAliYunAuthModel, new File(path), new ApiBase.ResponseModel() {
                    @Override
                    public void onFailure(String code, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                        headImageUrl = null;
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        mDialog.closeDialog();
                        // The string form of the returned entity is taken as the avatar address
                        // sent later by the next button.
                        headImageUrl = entity.toString();
                    }
                });
            }
        });
    }
}
