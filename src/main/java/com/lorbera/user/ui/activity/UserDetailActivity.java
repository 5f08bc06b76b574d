/*
 * Shows and edits the signed-in parent's profile: avatar, phone, work unit, home address,
 * introduction and three visibility settings. initViewsAndEvents binds the views, attaches click
 * handlers and fetches visibility type 1, and onResume fetches types 2 and 3 on first show and on
 * every return from a sub-screen. An avatar change runs through several steps: camera or album
 * (after permission prompts), then compression or rotation, then crop, then an upload token
 * request, then the file upload, and finally a profile update. onActivityResult links these steps
 * through request codes and the camaraImagePath and imageAbsolutePath fields. userDetail holds the
 * profile being shown, and userInfoChanged records any successful edit so that leaving the screen
 * returns RESULT_OK.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFamilySchool;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.model.UserDetailModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserWhiteModel;
import com.lorbera.user.ui.widget.PhotosGetPopup;

import java.io.File;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Relies on BaseActivity for mContext, mActivity, mDialog, mToast, mTitleBarView and the $ view
 * lookup used throughout.
 */
public class UserDetailActivity extends BaseActivity {

    String TAG = "UserDetailActivity_";

    ImageView iv_user_head;
    LinearLayout ll_user_head;
    LinearLayout ll_user_phone;
    TextView tv_user_phone;
    RelativeLayout ll_user_company;
    RelativeLayout ll_user_address;
    TextView tv_user_company;
    TextView tv_user_detail_address;
    LinearLayout ll_user_visible;
    ImageView iv_user_visible;
    LinearLayout ll_user_introduce;
    TextView tv_user_introduce;
    TextView tv_user_company_state;
    TextView tv_user_address_state;

    /**
     * Extra key under which a sub-screen returns a serialized UserDetailModel, read in the
     * REQUEST_CODE_INTRODUCE branch of onActivityResult.
     */
    public static final String USER_DETAIL = "user_detail";

    /**
     * The phone screen returns no data for this code, so the new phone number is read from
     * UserPreferences instead.
     */
    public static final int REQUEST_CODE_PHONE_MODIFY = 100;
    /**
     * A result with this code carries the whole edited profile under USER_DETAIL, which then
     * replaces userDetail.
     */
    public static final int REQUEST_CODE_INTRODUCE = 101;

    /**
     * Album-picker request code, handled in the same switch as
     * ImageSelectorUtil.REQUEST_CODE_CAMERA and REQUEST_CODE_CROP.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;
    /**
     * Uri returned by ImageSelectorUtil.modifyFromCamara when the camera is launched, read back
     * when the camera result arrives; it stays null if the camera was never started from here.
     */
    private Uri camaraImagePath;
    /**
     * Set after each successful edit; both back paths check it to decide whether to return
     * RESULT_OK.
     */
    private boolean userInfoChanged;
    /**
     * Path returned by ImageSelectorUtil.crop; the crop-result branch previews and uploads the
     * file at this path.
     */
    private String imageAbsolutePath;
    /**
     * Profile shown on screen; it is passed to the unit, address and introduction screens and
     * replaced as a whole after a successful update or introduction result.
     */
    private UserDetailModel userDetail;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.user_info_edit, true);
        // The title-bar back button follows the same rule as onBackPressed: it reports RESULT_OK
        // only if something changed, then finishes.
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfoChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        ll_user_head = $(R.id.ll_user_head);
        iv_user_head = $(R.id.iv_user_head);

        ll_user_phone = $(R.id.ll_user_phone);
        tv_user_phone = $(R.id.tv_user_phone);

        ll_user_company = $(R.id.ll_user_company);
        tv_user_company = $(R.id.tv_user_company);

        ll_user_address = $(R.id.ll_user_detail_address);
        tv_user_detail_address = $(R.id.tv_user_address);

        ll_user_visible = $(R.id.ll_user_visible);
        iv_user_visible = $(R.id.iv_user_visible);

        ll_user_introduce = $(R.id.ll_user_desc);
        tv_user_introduce = $(R.id.tv_user_desc);

        tv_user_company_state = $(R.id.tv_user_company_state);
        tv_user_address_state = $(R.id.tv_user_address_state);


        initEvent();
        loadData();
        // Type 1 (the toggle switch) is fetched once at creation; the two label types are
        // refreshed in onResume instead.
        loadStatus(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after creation, so both labels load on first show as well as
        // after each sub-screen closes.
        loadStatus(2);
        loadStatus(3);
    }

    /**
     * type selects the visibility setting: 1 drives the switch image, 2 the work-unit label and 3
     * the address label. For type 1 the row is hidden until the server answers, so the toggle
     * cannot be tapped before iv_user_visible holds the state tag that changeStatus casts to int.
     */
    private void loadStatus(final int type) {
        if (type == 1) {
            ll_user_visible.setVisibility(View.GONE);
        }
        ApiFamilySchool.getUserWhite(mContext, type, new ApiBase.ResponseMoldel<UserWhiteModel>() {
            @Override
            public void onSuccess(UserWhiteModel userWhiteModel) {
                if (type == 1) {
                    ll_user_visible.setVisibility(View.VISIBLE);
                    // Stored as an Integer tag; changeStatus reads it to work out the opposite
                    // value.
                    iv_user_visible.setTag(userWhiteModel.getState());
                    changeStatusImage(userWhiteModel.getState());
                } else if (type == 2) {
                    // Only state 1 counts as public; any other value, such as 0, shows the
                    // not-public label.
                    if (userWhiteModel.getState() == 1) {
                        tv_user_company_state.setText("公开");
                    } else {
                        tv_user_company_state.setText("不公开");
                    }
                } else if (type == 3) {
                    if (userWhiteModel.getState() == 1) {
                        tv_user_address_state.setText("公开");
                    } else {
                        tv_user_address_state.setText("不公开");
                    }
                }
            }

            // Failures are ignored: for type 1 the switch row stays hidden, and the labels keep
            // their current text.
            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }

    /**
     * State 1 shows the "on" image; any other value shows the "off" image.
     */
    private void changeStatusImage(int status) {
        if (status == 1) {
            iv_user_visible.setImageResource(R.drawable.user_detail_visible_on);
        } else {
            iv_user_visible.setImageResource(R.drawable.user_detail_visible_off);
        }
    }

    private void loadData() {

    }

    /**
     * Copies userDetail into the views and shows an empty string for each null text field, so old
     * text is cleared. userDetail must be non-null here.
     */
    private void setUserData() {
        ImageLoaderHelper.displayImage(mContext, userDetail.getImage_url(), iv_user_head, 0);
        // The phone row displays the username field; the phone-modify result writes the new phone
        // back into username.
        tv_user_phone.setText(userDetail.getUsername() == null ? "" : userDetail.getUsername());
        tv_user_company.setText(userDetail.getWork_unit() == null ? "" : userDetail.getWork_unit());
        tv_user_detail_address.setText(userDetail.getFamily_address() == null ? "" : userDetail.getFamily_address());
        tv_user_introduce.setText(userDetail.getIntroduce() == null ? "" : userDetail.getIntroduce());
    }

    private void initEvent() {
        ll_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindow();
            }
        });

        ll_user_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without extras; its outcome is picked up from UserPreferences in
                // onActivityResult.
                Intent i = new Intent(mContext, UserDetailPhoneModifyActivity.class);
                UserDetailActivity.this.startActivityForResult(i, REQUEST_CODE_PHONE_MODIFY);
            }
        });

        ll_user_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDetailUnitActivity.startActivityForResult(UserDetailActivity.this, userDetail);
            }
        });

        ll_user_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDetailAddressActivity.startActivityForResult(UserDetailActivity.this, userDetail);
            }
        });

        ll_user_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDetailIntroduceActivity.startActivityForResult(UserDetailActivity.this, userDetail);
            }
        });

        ll_user_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus();
            }
        });

    }

    /**
     * Optimistic toggle. The "loading" tag on the row is a busy flag, so a second tap during a
     * pending request only shows a wait message. The image flips at once, but the state tag on the
     * image changes only on success. Example: tag 1 gives toStatus 0, the off image shows, and
     * updateUserWhite(type 1, 0) is sent. On success the tag becomes 0; on failure the on image
     * returns and the tag stays 1.
     */
    private void changeStatus() {
        if (ll_user_visible.getTag() != null) {
            if (ll_user_visible.getTag().equals("loading")) {
                mToast.showMessage("正在修改中，请稍后");
                return;
            }
        }
        // The cast depends on loadStatus(1) having stored an Integer, which the hidden row
        // enforces.
        final int status = (int) iv_user_visible.getTag();
        final int toStatus = status == 1 ? 0 : 1;
        // The busy mark sits on the row while the state sits on the image, so the two tags never
        // overwrite each other.
        ll_user_visible.setTag("loading");
        changeStatusImage(toStatus);
        ApiFamilySchool.updateUserWhite(mContext, 1, toStatus, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object obj) {
                ll_user_visible.setTag(null);
                iv_user_visible.setTag(toStatus);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                changeStatusImage(status);
                ll_user_visible.setTag(null);
                mToast.showMessage(message);
            }
        });
    }

    /**
     * The popup, anchored to ll_root, offers camera or album. Each choice first checks
     * permissions. If any are missing, an explanation dialog comes before the system request, and
     * the action starts only when every requested permission is granted. A partial grant shows a
     * message and launches nothing. When the library's quick flag is set on denial, a dialog
     * offers the app's permission settings for the denied list.
     */
    private void showPopwindow() {
        PhotosGetPopup photosGetPopup = new PhotosGetPopup(mContext, $(R.id.ll_root));
        photosGetPopup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                // This list is only used for the check; the request itself asks for CAMERA plus
                // the whole STORAGE permission group.
                String[] permissions = {Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("头像拍照说明","当您使用拍照，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(mActivity)
                                    .permission(
                                            Manifest.permission.CAMERA
                                    )
                                    .permission(
                                            Permission.Group.STORAGE
                                    )
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                // Kept in a field because the REQUEST_CODE_CAMERA
                                                // branch needs this Uri when the camera returns.
                                                camaraImagePath = ImageSelectorUtil.modifyFromCamara(UserDetailActivity.this);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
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
                } else {
                    camaraImagePath = ImageSelectorUtil.modifyFromCamara(UserDetailActivity.this);
                }

            }
        });
        photosGetPopup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("相册选择说明","当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(mActivity)
                                    .permission(
                                            Permission.Group.STORAGE
                                    )
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                // Limits the picker to one photo, with no preview
                                                // and no in-picker camera; the choice comes back
                                                // under SELECTED_PHOTOS.
                                                Intent intent = new Intent(UserDetailActivity.this, PhotoPickerActivity.class);
                                                intent.putExtra("MAX_COUNT", 1);
                                                intent.putExtra("PREVIEW_ENABLED", false);
                                                intent.putExtra("SHOW_CAMERA", false);
                                                startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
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
                } else {
                    Intent intent = new Intent(UserDetailActivity.this, PhotoPickerActivity.class);
                    intent.putExtra("MAX_COUNT", 1);
                    intent.putExtra("PREVIEW_ENABLED", false);
                    intent.putExtra("SHOW_CAMERA", false);
                    startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                }
            }
        });
    }

    /**
     * Two chained async calls. The first fetches upload credentials for type 1; the second uploads
     * the file with them. The upload result, converted with toString, is used as the new image URL
     * for updateUserHead. The loading dialog covers both steps and is closed on every exit path.
     */
    private void uploadUserHeadToOss(final String imagePath) {
        mDialog.showLoadingDialog();
        ApiUpload.uploadToken(mContext, 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
            @Override
            public void onSuccess(AliYunAuthModel result) {
                ApiUpload.uploadFile(result, new File(imagePath), new ApiBase.ResponseModel<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        mDialog.closeDialog();
                        updateUserHead(result.toString());
                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }
        });
    }

    /**
     * Builds a fresh model with the new image URL and copies the other fields from userDetail, so
     * updateParentInfo, which takes every field, does not blank them. If userDetail is null, it
     * reports the case and stops.
     */
    private void updateUserHead(String ossUrl) {
        if (userDetail == null) {
            CrashReportUtil.postCatchedException("userDetail == null");
            return;
        }
        UserDetailModel model = new UserDetailModel();
        model.setImage_url(ossUrl);

        model.setUsername(userDetail.getUsername());
        model.setWork_unit(userDetail.getWork_unit());
        model.setFamily_address(userDetail.getFamily_address());
        model.setIntroduce(userDetail.getIntroduce());
        updateUserInfo(model);
    }

    /**
     * userDetail is replaced only after the server accepts the change, so a failure leaves both
     * the shown and the stored data as they were. Only the image URL is copied into the cached
     * UserModel. The username is not among the fields sent.
     */
    private void updateUserInfo(final UserDetailModel newDetail) {
        mDialog.showLoadingDialog();
        ApiUser.updateParentInfo(mContext, newDetail.getImage_url(), newDetail.getWork_unit(), newDetail.getFamily_address(), newDetail.getIntroduce(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mToast.showMessage("修改成功");
                userDetail = newDetail;
                setUserData();
                UserModel userInfo = UserPreferences.getUserInfo();
                userInfo.setImageUrl(userDetail.getImage_url());
                UserPreferences.setUserInfo(userInfo);

                userInfoChanged = true;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }


    /**
     * Passes every permission result to the shared PermissionsManager as well as to the base
     * class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Any result other than RESULT_OK, including a cancel, stops here, so an abandoned camera,
     * album or crop step changes nothing. The chains are: album, then compress, then crop; camera,
     * then an optional rotate, then crop; crop, then preview and upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHONE_MODIFY:
                // The phone screen saves the new number in UserPreferences; it is shown here and
                // copied into userDetail when one exists.
                UserDetailInfoModel info = UserPreferences.getUserDetailInfoModel();
                tv_user_phone.setText(info.getPhone());
                if (userDetail != null) {
                    userDetail.setUsername(info.getPhone());
                }
                userInfoChanged = true;
                break;
            case REQUEST_CODE_INTRODUCE:
                // A missing Intent or extra leaves the current profile and the changed flag
                // untouched.
                if (data != null) {
                    UserDetailModel model = (UserDetailModel) data.getSerializableExtra(USER_DETAIL);
                    if (model != null) {
                        userDetail = model;
                        setUserData();
                        userInfoChanged = true;
                    }

                }
                break;
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                //来自相册
                List<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Only the first selected path is used, which matches the picker's MAX_COUNT of 1.
                if (!ArrayUtil.isEmpty(selectedPhotos)) {
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    CompressImageUtil.compressImageAsync(this, selectedPhotos.get(0), new CompressImageUtil.Callback() {
                        @Override
                        public void onSuccess(Object obj) {
                            mDialog.closeDialog();
                            File imgFile = (File) obj;
                            String absolutePath = imgFile.getAbsolutePath();
                            // crop starts another activity whose result arrives as
                            // REQUEST_CODE_CROP; the returned path is kept for that branch.
                            imageAbsolutePath = ImageSelectorUtil.crop(UserDetailActivity.this, Uri.parse("file://" + absolutePath));
                        }

                        @Override
                        public void onFailure() {
                            mDialog.closeDialog();
                            mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                        }
                    });
                }
                break;
            case ImageSelectorUtil.REQUEST_CODE_CAMERA:
                if (camaraImagePath != null) {
                    //来自相机的照片
                    int degree = CompressImageUtil.getDegree(ImageSelectorUtil.getRealPathFromUriAboveApi19(mContext, camaraImagePath)); //获取相片的旋转角度

                    // At angle 0 the photo is cropped directly. Otherwise the file is rotated
                    // first, and the crop starts only from the rotation's success callback, using
                    // the same Uri.
                    if (degree == 0) {
                        //无需旋转
                        imageAbsolutePath = ImageSelectorUtil.crop(this, camaraImagePath);
                    } else {
                        //需要旋转
                        mDialog.showLoadingDialog();
                        CompressImageUtil.rotateBitmapInSubThread(new File(ImageSelectorUtil.getRealPathFromUriAboveApi19(mContext, camaraImagePath)), degree, new CompressImageUtil.Callback() {
                            @Override
                            public void onSuccess(Object obj) {
                                //旋转完成后裁剪图片
                                mDialog.closeDialog();
                                imageAbsolutePath = ImageSelectorUtil.crop(UserDetailActivity.this, camaraImagePath);
                            }

                            @Override
                            public void onFailure() {
                                mDialog.closeDialog();
                                mToast.showMessage("图片处理失败，请稍后再试");
                            }
                        });
                    }
                }

                break;
            case ImageSelectorUtil.REQUEST_CODE_CROP:
                //来自裁剪图片结果
                if (data != null) {
                    // The cropped file is shown straight away, before the upload and profile
                    // update finish.
                    ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_user_head);
                    uploadUserHeadToOss(imageAbsolutePath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back button: RESULT_OK only after a successful edit, and
        // otherwise the default back handling.
        if (userInfoChanged) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the temporary cache path from BaseAppConstants each time this screen is
        // destroyed.
        FileUtils.delete(new File(BaseAppConstants.getTempCachePath()));
    }
}
