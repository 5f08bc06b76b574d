/*
 * Shows the contact screen under a transparent title bar, and saves a bundled QR-code image to the
 * photo album when the save row is tapped. The tap goes through getPermissionExternalStorage. If
 * write storage is already granted, it saves at once. Otherwise it first shows an explanation
 * dialog and requests the storage group only after the user confirms. saveQrcode decodes the
 * drawable and passes it to FileUtils, whose callback reports either the saved path or an error
 * message.
 */
package com.lorbera.user.ui.activity.regist;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

import java.util.List;

import me.iwf.photopicker.utils.FileUtils;

public class CustomerServiceActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_customer_service;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("联系客服", true);
       mTitleBarView.setTitleColor(Color.WHITE);
       mTitleBarView.setBackImageView(R.drawable.back_x_white);
       mTitleBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // INVISIBLE hides the divider but, unlike GONE, keeps its space in the layout.
        mTitleBarView.setDivingLineVisibility(View.INVISIBLE);

        $(R.id.ll_save_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPermissionExternalStorage();
            }
        });
    }
    private void getPermissionExternalStorage() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The check covers only WRITE_EXTERNAL_STORAGE, while the request below asks for the whole
        // storage group.
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog("请求权限说明", "当您使用保存二维码，需访问您存储相关权限，"+
                    "不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                @Override
                public void run() {
                    PermissionsRequest.with(mActivity).permission(Permission.Group.STORAGE).request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            // all is true only when every requested permission was granted. A
                            // partial grant shows a toast and does not save.
                            if (all) {
                                saveQrcode();
                            } else {
                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                            }
                        }

                        @Override
                        public void noPermission(final List<String> denied, boolean never) {
                            // When never is set the app can no longer prompt, so the dialog offers
                            // the system permission page for the denied permissions instead.
                            if (never) {
                                mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启储存空间权限，以正常使用开心虎功能",
                                        "去设置", "取消", new Runnable() {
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
            saveQrcode();
        }
    }

    private void saveQrcode() {
        // The QR image is decoded from resources again on every save.
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.customer_service_qrcode);
        FileUtils.saveBitmapToPhotoAlbum(mContext, bitmap, new FileUtils.Callback() {
            @Override
            public void onSuccess(String bitmapPath) {
                // On success a plain dialog shows the saved file path, and its single button just
                // dismisses it.
                AlertDialog.Builder builder = new AlertDialog
                        .Builder(mContext);
                builder.setMessage("图片已保存到相册，路径："+bitmapPath);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog2 = builder.create();
                alertDialog2.show();
            }

            @Override
            public void onFailure(String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to the PermissionsManager singleton after the base handling,
        // so that manager also receives the grant results.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
