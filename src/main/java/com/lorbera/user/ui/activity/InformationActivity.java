/*
 * Shows a customer-service contact screen from the AppTextTemplateModel passed in the extras:
 * either a QR-code panel with a phone list and work hours, or a phone-only panel. It chooses
 * between them by whether the model has a QR image URL. The setup runs in a fixed order: views and
 * both adapters are built, then the long-press handler, then the shared phone list is filled.
 * Tapping a number opens a PhonePopup whose button starts the dialer. Long-pressing the QR image
 * asks for storage permission and then downloads the image to the device, showing the saved path.
 */
package com.lorbera.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.InformationPhoneAdapter;
import com.lorbera.user.ui.widget.PhonePopup;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.FileUtils;

public class InformationActivity extends BaseActivity {

    /**
     * Parcelable taken from the extras under the key "model"; it may be null, in which case
     * initData leaves the layout as inflated.
     */
    private AppTextTemplateModel model;

    private ImageView im_qrcode;
    private LinearLayout qrcode_layout,phone_layout;
    private TextView workTime_single,workTime;
    private RelativeLayout phone_single_layout;
    private InformationPhoneAdapter singleAdapter;
    private InformationPhoneAdapter adapter;
    /**
     * Single backing list shared by both adapters, so whichever panel is visible reads the same
     * phone numbers.
     */
    private List<String> list=new ArrayList<>();

    private RecyclerView recyclerView,recyclerView_single;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getParcelable returns null when the key is absent, which initData checks before touching
        // the model.
        model = extras.getParcelable("model");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_information;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first because initEvent and initData use the views and adapters it
        // creates.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitleBarTransparentWhite("联系客服",true);

        //沉浸式
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();

        //隐藏掉title 底部的分割线
        mTitleBarView.setDivingLineVisibility(View.GONE);

        im_qrcode=$(R.id.im_qrcode);
        phone_layout=$(R.id.phone_layout);
        qrcode_layout=$(R.id.qrcode_layout);
        workTime_single=$(R.id.workTime_single);
        workTime =$(R.id.workTime);
        phone_single_layout=$(R.id.phone_single_layout);

        recyclerView=$(R.id.recyclerView);
        recyclerView_single=$(R.id.recyclerView_single);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 8dp is converted to pixels for the device density and used as the gap between phone
        // rows; the same gap is applied to the single-panel list below.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,8)));

        recyclerView_single.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_single.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,8)));

        // Both adapters wrap the same list instance, so adding to list and notifying the adapter
        // of the visible panel is enough to refresh it.
        recyclerView.setAdapter(adapter=new InformationPhoneAdapter(list));
        recyclerView_single.setAdapter(singleAdapter=new InformationPhoneAdapter(list));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the shared list, which holds the same numbers both adapters
                // display.
                showPhone(list.get(position));
            }
        });
        singleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showPhone(list.get(position));
            }
        });
    }

    private void initEvent(){
        im_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getPermissionExternalStorage();
                // Returning false means the long press is not reported as consumed.
                return false;
            }
        });
    }

    private void initData() {
        if (model==null){
            // With no model, nothing is filled and both panels keep their default visibility.
            return;
        }else {
            // A non-empty QR image URL selects the QR panel; the phone list inside it is shown
            // only if a service phone string exists.
            if (!TextUtils.isEmpty(model.getOfficialaccountImg())){
                //显示
                phone_single_layout.setVisibility(View.GONE);
                qrcode_layout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(model.getServiceTel())){
                    phone_layout.setVisibility(View.VISIBLE);
                    // The service phone string is converted to a list of numbers and appended;
                    // initData runs once per setup, so the list is not filled twice.
                    list.addAll(StringUtils.stringToArrayList(model.getServiceTel()));
                    adapter.notifyDataSetChanged();
                }
                // Work hours are hidden when empty, so an empty string never leaves a blank row in
                // the QR panel.
                workTime.setVisibility(TextUtils.isEmpty(model.getWorkTime())? View.GONE:View.VISIBLE);
                workTime.setText(model.getWorkTime());
                ImageLoaderHelper.displayImage(mContext,model.getOfficialaccountImg(),im_qrcode);
            }else {
                // Without a QR image, the phone-only panel replaces the QR panel, but only when a
                // phone string exists; otherwise visibility is left unchanged.
                if (!TextUtils.isEmpty(model.getServiceTel())) {
                    phone_single_layout.setVisibility(View.VISIBLE);
                    qrcode_layout.setVisibility(View.GONE);
                    list.addAll(StringUtils.stringToArrayList(model.getServiceTel()));
                    singleAdapter.notifyDataSetChanged();
                }
                // Work hours are set here even when the phone string is empty.
                workTime_single.setText(model.getWorkTime());
            }
        }
    }

    private void showPhone(String phone){
        // The popup is anchored to the root layout and shows the chosen number; dialing waits
        // until the user taps the popup's button.
        PhonePopup phonePopup =new PhonePopup(mContext,$(R.id.ll_root),phone);
        phonePopup.setOnPhoneClickListener(new PhonePopup.OnPhoneClickListener() {
            @Override
            public void onClick() {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, e.g. "tel:" plus the tapped number.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    /***保存二维码，申请读写文件权限***/
    private void getPermissionExternalStorage() {
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        // The explanation dialog is shown only when the permission is missing; choosing cancel
        // skips the system request entirely, and if already granted the image is saved directly.
        if (!PermissionsRequest.hasPermission(mContext,permissions)){
            mDialog.showConfirmDialog("请求权限说明", "当您使用保存二维码，需访问您存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认",
                    "取消", new Runnable() {
                        @Override
                        public void run() {

                            PermissionsRequest.with(mActivity)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    // Saving happens only when every requested permission in the
                                    // storage group was granted; a partial grant only shows a
                                    // toast.
                                    if (isAll) {
                                        saveQrcode();
                                    }else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    // quick marks a permanent denial, so the user is offered the
                                    // app's settings page with the denied permissions instead of
                                    // another request.
                                    if (quick) {
                                        //如果是被永久拒绝就提示并跳转到应用权限系统设置页面
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启储存空间权限，以正常使用开心虎功能", "去设置",
                                                "取消", new Runnable() {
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
        }else {
            saveQrcode();
        }
    }

    //保存二维码
    private void saveQrcode(){
        BitmapFactory.decodeResource(getResources(), R.drawable.customer_service_qrcode);
        // The file is downloaded from the URL that CommonUtils.getImageUrl builds from the model's
        // QR image, and the callback either shows the saved path in a dialog or toasts the error
        // text.
        FileUtils.downloadBitmap(mContext, CommonUtils.getImageUrl(model.getOfficialaccountImg()),new FileUtils.Callback(){
            @Override
            public void onSuccess(String path) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("图片已保存到相册，路径："+path);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onFailure(String error) {
                mToast.showMessage(error);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is passed to the base class and also forwarded to the shared
        // PermissionsManager.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把申请权限的回调交由权限中心统一处理
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
