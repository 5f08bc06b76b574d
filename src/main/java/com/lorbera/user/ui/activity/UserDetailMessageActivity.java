/*
 * Lets the signed-in user edit their nickname and avatar, and opens a separate screen to change
 * the phone number. On start the fields are filled from the cached profile in UserPreferences, and
 * headImageUrl starts as the cached picture URL. Tapping the avatar opens a popup for camera or
 * gallery, each behind a permission check. onActivityResult sends the chosen image to cropping,
 * then shows the cropped file and uploads it, and headImageUrl takes the uploaded URL. The save
 * button sends the trimmed nickname and headImageUrl to ApiUser.updateUser and closes with
 * RESULT_OK.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.ui.BaseActivity;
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
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.ui.widget.PhotosGetPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * 个人信息
 */
public class UserDetailMessageActivity extends BaseActivity {

    /**
     * When the phone screen returns RESULT_OK, the phone label is reloaded from UserPreferences
     * rather than from the result intent.
     */
    public static final int REQUEST_CODE_PHONE_MODIFY = 100;
    /**
     * PhotoPickerActivity returns the chosen file paths under "SELECTED_PHOTOS" for this request
     * code.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;

    private  TextView btn_next;
    /**
     * Index of the last stage picked, passed back to the picker so it reopens on that option; it
     * starts at 0.
     */
    private int currentSelectIndexIncome;
    /**
     * gradeList and gradeId are parallel: the name at position i belongs to the stage whose id is
     * at position i in gradeId, so both must be appended together.
     */
    private List<String> gradeList = new ArrayList<>();
    private List<Integer> gradeId = new ArrayList<>();
    private ImageView iv_head_portrait;
    private EditText et_student_name;
    private TextView tv_phone;
    private LinearLayout ll_phone;
    private LinearLayout ll_student_stage;
    private TextView tv_student_stage;
    /**
     * Set when the camera is launched and read when the camera result arrives, because that case
     * crops this Uri instead of reading the intent.
     */
    private Uri camaraImagePath;
    /**
     * Avatar URL sent on save: the cached picture on start, the upload result after a successful
     * upload, and null after a failed file upload.
     */
    private String headImageUrl;
    private int classId;
    private DinersModel currentRole;
    /**
     * Output path returned when cropping starts; the crop result case shows and uploads this file.
     */
    private String imageAbsolutePath;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_message;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        // Views must be bound before listeners are attached and before setData writes into them.
        initView();
        initEvent();
        setData();
    }

    private void initView() {
        initTitleBar("个人信息",true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        iv_head_portrait= (ImageView) $(R.id.iv_head_portrait);
        et_student_name= (EditText) $(R.id.et_student_name);
        tv_phone= (TextView) $(R.id.tv_phone);
        ll_phone= (LinearLayout) $(R.id.ll_phone);
        btn_next= (TextView) $(R.id.btn_next);
        ll_student_stage = (LinearLayout) $(R.id.ll_student_stage);
        tv_student_stage = (TextView) $(R.id.tv_student_stage);
    }

    private void initEvent() {
        ll_student_stage.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The stage lists are filled only by initStage; while they are empty a toast is
                // shown instead of the picker.
                if (!ArrayUtil.isEmpty(gradeList)) {
                    showPickerViewClass();
                } else {
                    mToast.showMessage("暂无可选阶段");
                }
            }
        });
        iv_head_portrait.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showPopwindow();
            }
        });
        ll_phone.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, UserDetailPhoneModifyActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PHONE_MODIFY);
            }
        });
        btn_next.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                //提交修改的用户名
                if (ValidateUtil.isEmpty(et_student_name.getText().toString().trim())) {
                    mToast.showMessage("请输入昵称");
                    return;
                }
                mDialog.showLoadingDialog();
                // The same trimmed name is sent, along with whatever headImageUrl holds at this
                // moment.
                ApiUser.updateUser(mContext, et_student_name.getText().toString().trim(), headImageUrl, new ApiBase.ResponseModel<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mDialog.closeDialog();
                        // RESULT_OK tells the opening screen that the profile was saved.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String errorNo, String strMsg) {
                        mDialog.closeDialog();
                        mToast.showMessage(strMsg);
                    }
                });

            }
        });
    }




    private void showPickerViewClass() {
        PickerViewUtil.showOptionsPickerView(mContext, gradeList, currentSelectIndexIncome, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes both parallel lists; picking the third entry gives 2, so the
                // label shows gradeList[2] and classId becomes gradeId[2].
                currentSelectIndexIncome = options1;
                String contentText = gradeList.get(options1);
                tv_student_stage.setText(contentText);
                classId = gradeId.get(options1);
            }
        });
    }

    private void setData() {
        // The cached DinersModel is kept so initStage can tell whether stages need loading.
        currentRole = UserPreferences.getDinersModel();
        //获取用户详情信息
        UserDetailInfoModel userDetailInfoModel = UserPreferences.getUserDetailInfoModel();

        if (userDetailInfoModel != null) {
            //昵称
            et_student_name.setText(TextUtils.isEmpty(userDetailInfoModel.getNickName()) ? "神秘用户" : userDetailInfoModel.getNickName());

            //头像
            ImageLoaderHelper.displayImage(mContext, userDetailInfoModel.getPic(), iv_head_portrait, R.drawable.default_user_head);

            //手机
            tv_phone.setText(userDetailInfoModel.getPhone());
            // Keeps the current avatar so that saving without choosing a new picture sends the
            // existing URL.
            headImageUrl = userDetailInfoModel.getPic();
        } else {
            // With no cached profile, the name is empty and headImageUrl stays null.
            et_student_name.setText("");
        }
    }

    private void initStage() {
        // Stages are loaded only when no DinersModel is cached.
        if (currentRole != null) {
            return;
        }
        mDialog.showLoadingDialog();
        ApiUser.getStageListByUpDateTeacher(mContext, new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onSuccess(List<StageModel> data) {
                mDialog.closeDialog();
                // Each stage adds its name and id at the same position, so the two lists stay
                // aligned.
                for (int i = 0; i < data.size(); i++) {
                    gradeList.add(data.get(i).getName());
                    gradeId.add(data.get(i).getId());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, strMsg);
            }
        });
    }

    /**
     * 选择拍照相册
     */
    private void showPopwindow() {

        // The popup is anchored to the root layout of this screen.
        PhotosGetPopup photosGetPopup = new PhotosGetPopup(mContext, $(R.id.ll_root));
        //拍照
        photosGetPopup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
           @Override
            public void onClick() {
               // Taking a photo needs both camera and storage permission; if both are held the
               // camera starts at once, otherwise an explanation dialog is shown before the
               // request.
               String[] needPermissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
               if (PermissionsRequest.hasPermission(mContext, needPermissions)) {
                   camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);
               } else {
                   String content = "当您使用拍照，需访问您的麦克风、相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。";
                   mDialog.showConfirmDialog("头像拍照说明", content, "确认", "取消", new Runnable() {
                       @Override
                       public void run() {
                           PermissionsRequest.with(mActivity)
                                   .permission("android.permission.CAMERA")
                                   .permission(Permission.Group.STORAGE)
                                   .request(new OnPermission() {
                                       @Override
                                       public void hasPermission(List<String> granted, boolean isAll) {
                                           // isAll is true only when every requested permission
                                           // was granted; a partial grant shows a toast and does
                                           // not open the camera.
                                           if (isAll) {
                                               //相机拍照
                                               camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);
                                           } else {
                                               mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                           }
                                       }

                                       @Override
                                       public void noPermission(final List<String> denied, boolean quick) {
                                           // When quick is true the user is offered the system
                                           // permission page for the denied permissions; otherwise
                                           // only a toast is shown.
                                           if (quick) {
                                               mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启相机，储存空间权限，以正常使用开心虎功能", "去设置", "取消", new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                   }
                                               });
                                           } else {
                                               mToast.showMessage("获取权限失败");
                                           }
                                       }
                                   });
                       }
                   });
               }


           }
        });

        //从相册获取
        photosGetPopup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                // The gallery path needs storage permission only.
                String[] needPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                if (PermissionsRequest.hasPermission(mContext, needPermissions)) {
                    Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
                    // The picker is limited to one image, with no preview and no camera tile.
                    intent.putExtra("MAX_COUNT", 1);
                    intent.putExtra("PREVIEW_ENABLED", false);
                    intent.putExtra("SHOW_CAMERA", false);
                    startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                } else {
                    String content = "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。";
                    mDialog.showConfirmDialog("相册选择说明", content, "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(mActivity)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                //相册选择
                                                Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
                                                intent.putExtra("MAX_COUNT", 1);
                                                intent.putExtra("PREVIEW_ENABLED", false);
                                                intent.putExtra("SHOW_CAMERA", false);
                                                startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(final List<String> denied, boolean quick) {
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启储存空间权限，以正常使用开心虎功能", "去设置", "取消", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                    }
                                                });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code, including the crop step.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHONE_MODIFY:
                //修改电话号码成功
                tv_phone.setText(UserPreferences.getUserPhone());
                break;
            //相册选择完照片返回  data内容是一个ArrayList<String> 存储的多个图片的路径
            //只使用第一张
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                // The picker can return a list, but only its first path is cropped.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (!ArrayUtil.isEmpty(photos)) {
                    // crop starts the crop screen for the chosen file and returns the output path
                    // used when REQUEST_CODE_CROP comes back.
                    imageAbsolutePath = ImageSelectorUtil.crop(UserDetailMessageActivity.this, Uri.fromFile(new File(photos.get(0))));
                }
                break;
            //拍摄完照片返回
            case ImageSelectorUtil.REQUEST_CODE_CAMERA:
                //对拍摄的照片进行裁剪
               if (camaraImagePath!=null) {
                   // The Uri saved when the camera started is cropped; if it is null, the camera
                   // result is skipped.
                   imageAbsolutePath = ImageSelectorUtil.crop(UserDetailMessageActivity.this, camaraImagePath);
                }
                break;
            //裁剪完照片返回
            case ImageSelectorUtil.REQUEST_CODE_CROP:
                // A crop result with no intent is ignored, and nothing is shown or uploaded.
                if (data == null) {
                    return;
                }
                // The new picture appears at once, before the upload finishes, so it stays on
                // screen even if the upload then fails.
                ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_head_portrait);
                //上传头像
                uploadUserHeadToOss(imageAbsolutePath);
                break;
            default:
        }
    }

    /**
     * Uploads in two steps: ApiUpload.uploadToken with type 1 gets the upload credentials, then
     * uploadFile sends the file with them. The loading dialog stays open across both calls and
     * closes in whichever callback ends the chain.
     */
    private void uploadUserHeadToOss(final String filePath) {
        mDialog. showLoadingDialog();
        ApiUpload.uploadToken(mContext, 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
            @Override
            public void onSuccess(AliYunAuthModel data) {
                ApiUpload.uploadFile(data, new File(filePath), new ApiBase.ResponseModel() {
                    @Override
                    public void onSuccess(Object data) {
                        mDialog.closeDialog();
                        // The upload result, converted to a string, becomes the avatar URL sent on
                        // save.
                        headImageUrl = data.toString();
                    }

                    @Override
                    public void onFailure(String errorNo, String strMsg) {
                        mDialog.closeDialog();
                        mToast.showMessage(strMsg);
                        // After a failed file upload the earlier URL is gone, so saving now sends
                        // null until another upload succeeds.
                        headImageUrl = null;
                    }
                });
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                // If the credentials request fails, headImageUrl keeps its previous value.
                mDialog.closeDialog();
                mToast.showMessage(strMsg);
            }
        });

    }
}
