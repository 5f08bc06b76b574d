/*
 * Runs a feedback form where the user picks a feedback type, a diner and, for type value 6, a
 * food-safety item, then enters a phone number and a description and attaches up to six images.
 * initViewsAndEvents binds views, fills them from intent extras and preferences, attaches
 * listeners, then starts requests for type options, food-safety options and template text. After
 * every change, setCommitState enables the submit button only when the required fields are set. On
 * submit, updateInfo fetches an upload authorization and uploads the images not yet committed,
 * collecting remote paths in uploadSuccessImageList. Once that list is as long as the selected
 * image list, update() sends the feedback and closes the screen.
 */
package com.lorbera.user.ui.activity.feedbak;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFeedBack;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.FeedBackImgCommitModel;
import com.lorbera.user.model.FeedBackTypeModel;
import com.lorbera.user.ui.adapter.FeedBackDinerAdapter;
import com.lorbera.user.ui.adapter.FeedBackImageCommitAdapter;
import com.lorbera.user.ui.adapter.FeedBackTypeAdapter;
import com.lorbera.user.ui.widget.PhotosGetPopup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.FileUtils;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {

    private EditText etDetail;
    private TextView tvNumber;
    private TextView tvFeedBackType;
    private TextView tvRepastPerson;
    private EditText etPhone;
    private RecyclerView recyclerView;
    private FeedBackImageCommitAdapter commitAdapter;
    private TextView tvFeedBack;
    /**
     * Request code for the gallery picker. onActivityResult uses it to tell gallery results apart
     * from ImageSelectorUtil.REQUEST_CODE_CAMERA.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;

    /**
     * Backing list of the image grid. New images are inserted at the front. An entry with an empty
     * path is the add tile, which is kept last while slots remain.
     */
    private List<FeedBackImgCommitModel> commitModels = new ArrayList<>();
    /**
     * Remote image paths gathered during one submit. Its size is compared with the number of
     * selected images to decide when every upload has finished.
     */
    private ArrayList<String> uploadSuccessImageList = new ArrayList<>();
    private List<FeedBackTypeModel> feedBackTypeModels = new ArrayList<>();
    private List<DinersModel> feedBackDinerModels = new ArrayList<>();
    /**
     * Food-safety options from getFoodSafety. They are used only when the chosen type has value 6.
     */
    private List<FeedBackTypeModel> foodSafetyModels = new ArrayList<>();

    /**
     * Free image slots. Starts at 6; each added image takes one and each removal gives one back.
     * It also caps how many photos the gallery picker allows.
     */
    private int leftNum = 6;
    /**
     * Index into feedBackTypeModels, or -1 when nothing is chosen. It is handed to the dialog
     * adapter as the current selection and read by update() to get the type value.
     */
    private int feedBackType = -1;
    /**
     * Index of the chosen diner in feedBackDinerModels, or -1. It only feeds the dialog's
     * selection state; update() sends the label text instead.
     */
    private int feedBackDiner = -1;
    /**
     * Index into foodSafetyModels, or -1. update() reads it only when the chosen type value is 6.
     */
    private int feedFoodSafetyType = -1;
    /**
     * Uri returned when the camera is launched. It is kept until onActivityResult turns it into a
     * file path.
     */
    private Uri camaraImagePath;
    private LinearLayout llDetail;
    private TextView tv_hint;
    private LinearLayout ll_content;
    private TextView tv_content;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        // Sets dark status-bar icons and lets ImmersionBar offset the title bar view for the
        // status bar.
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("意见反馈", true);
        // initView has to run before initListener, because the listeners attach to the adapter and
        // views created there.
        initView();
        initListener();
        // The two option requests run at the same time. Each can preselect an entry from intent
        // extras once its list arrives.
        updateType();
        getFoodSafety();
        showCustomerService();
    }

    private void initView() {
        tvNumber = (TextView) $(R.id.tv_number);
        etDetail = (EditText) $(R.id.et_detail);
        tvFeedBackType = (TextView) $(R.id.tv_feed_back_type);
        tvRepastPerson = (TextView) $(R.id.tv_repast_person);
        tvFeedBack = (TextView) $(R.id.tv_feed_back);
        etPhone = (EditText) $(R.id.et_phone);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        tv_hint = (TextView) $(R.id.tv_hint);
        llDetail = (LinearLayout) $(R.id.ll_detail);
        ll_content = (LinearLayout) $(R.id.ll_content);
        tv_content = (TextView) $(R.id.tv_content);

        // 添加选择图片
        commitModels.add(new FeedBackImgCommitModel());
        // The grid starts with only the empty add tile. Prefilled images from the "image" extra
        // are inserted in front of it further down.
        commitAdapter = new FeedBackImageCommitAdapter(commitModels);
        recyclerView.setAdapter(commitAdapter);
        // Three tiles per row, so six images plus the add tile take at most three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        mTitleBarView.setRightIcon(R.drawable.icon_feed_back_right, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                KeyboardUtil.hideSoftKeyboard(mContext, etDetail);
                startActivity(new Intent(mContext, MineFeedBackActivity.class));
            }
        });

        // The stored user phone is the default. A non-empty "phone" extra replaces it.
        etPhone.setText(UserPreferences.getUserPhone());
        if (!TextUtils.isEmpty(getIntent().getStringExtra("phone"))) {
            etPhone.setText(getIntent().getStringExtra("phone"));
        }

        // A non-empty "child" extra fills the diner label directly without setting feedBackDiner,
        // so setCommitState treats the diner as chosen.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("child"))) {
            tvRepastPerson.setText(getIntent().getStringExtra("child"));
        }

        // Prefills the description from the "content" extra and brings the character counter in
        // line with it.
        etDetail.setText(getIntent().getStringExtra("content"));
        tvNumber.setText(etDetail.getText().length() + "/200");
        // The "image" extra is a comma-separated list of already uploaded paths.
        // selectCommitImages adds them as committed entries, so they are not uploaded again.
        selectCommitImages(getIntent().getStringExtra("image"));
        // Diner options come from preferences, not the network. If none are stored, the diner
        // picker only shows a toast.
        if (!ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
            feedBackDinerModels.addAll(UserPreferences.getDinersModels());
        }

        // Sets the submit button from the prefilled values. The text watchers are not attached
        // yet, so the setText calls above did not trigger it.
        setCommitState();
    }

    private void initListener() {

        etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the submit button state and the counter in step with each edit. The
                // counter shows the current length over 200.
                setCommitState();
                tvNumber.setText(etDetail.getText().toString().length() + "/200");
            }
        });

        commitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only the add tile, the one with an empty path, opens the photo source popup.
                // Tapping an image tile does nothing.
                if (TextUtils.isEmpty(commitAdapter.getItem(i).getPath())) {
                    showPopWindow();
                }
            }
        });

        // A child view click inside a tile removes that image and returns its slot.
        commitAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                leftNum++;
                commitModels.remove(position);
                // leftNum is 1 only if it was 0 before the removal. At 0 the add tile had been
                // removed, so it is added back at the end. Example: with six images, removing one
                // gives five images plus the tile.
                if (leftNum == 1) {
                    commitModels.add(new FeedBackImgCommitModel());
                }
                adapter.notifyDataSetChanged();
                setCommitState();
            }
        });

        tvFeedBackType.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                KeyboardUtil.hideSoftKeyboard(mContext, view);
                // The type list fills in asynchronously. Until updateType succeeds with a
                // non-empty result, the picker shows a toast and does not open.
                if (ArrayUtil.isEmpty(feedBackTypeModels)) {
                    mToast.showMessage("暂无可选类型");
                    return;
                }
                getFeedBackTypeDialog();
            }
        });

        tvRepastPerson.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                KeyboardUtil.hideSoftKeyboard(mContext, view);
                if (ArrayUtil.isEmpty(feedBackDinerModels)) {
                    mToast.showMessage("暂无可选就餐人");
                    return;
                }
                getFeedBackDinerDialog();
            }
        });

        tv_content.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                KeyboardUtil.hideSoftKeyboard(mContext, view);
                // Same guard for the food-safety list filled by getFoodSafety.
                if (ArrayUtil.isEmpty(foodSafetyModels)) {
                    mToast.showMessage("暂无可选举报内容");
                    return;
                }
                getFoodSafetyDialog();
            }
        });

        tvFeedBack.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The button is only enabled when setCommitState allows it, but updateInfo still
                // checks the fields itself before uploading.
                updateInfo();
            }
        });

        etDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Switches the description box border between the focused and unfocused stroke
                // drawables.
                llDetail.setBackgroundResource(b ? R.drawable.round_white_4dp_stroke_00a95f_1dp : R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                etPhone.setBackgroundResource(b ? R.drawable.round_white_4dp_stroke_00a95f_1dp : R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });

        // 监听手机号修改
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty phone number disables submit, so each edit re-runs the check.
                setCommitState();
            }
        });
    }

    /**
     * Builds a bottom-anchored dialog listing feedback types. Choosing an item stores its index,
     * updates the label and shows or hides the food-safety row.
     */
    private void getFeedBackTypeDialog() {
        View view = View.inflate(mContext, R.layout.dialog_feed_back_type, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // A null background drops the dialog's default window background, so only the inflated
        // layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);

        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        RecyclerView dialogRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter receives the current index so it can mark the earlier choice. -1 means none.
        FeedBackTypeAdapter adapter = new FeedBackTypeAdapter(feedBackTypeModels, feedBackType);
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        dialogRecyclerView.setAdapter(adapter);
        // The type field is highlighted while the dialog is open. The dismiss listener below
        // resets the border.
        tvFeedBackType.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                dialog.cancel();
                feedBackType = i;
                // Only a type whose value is 6 shows the food-safety row. setCommitState then
                // requires tv_content to be filled as well.
                ll_content.setVisibility(feedBackTypeModels.get(i).getValue() == 6 ? View.VISIBLE : View.GONE);
                tvFeedBackType.setText(feedBackTypeModels.get(i).getDesc());
                setCommitState();
            }
        });

        tvConfirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });

        // cancel() ends in dismiss, so choosing an item, pressing confirm or touching outside all
        // restore the unfocused border.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                tvFeedBackType.setBackgroundResource(R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });
    }


    /**
     * Same bottom-dialog pattern as the type picker, listing diners. The chosen diner becomes a
     * composed text label.
     */
    private void getFeedBackDinerDialog() {
        View view = View.inflate(mContext, R.layout.dialog_feed_back_diner, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);

        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        RecyclerView dialogRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        FeedBackDinerAdapter adapter = new FeedBackDinerAdapter(feedBackDinerModels, feedBackDiner);
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        dialogRecyclerView.setAdapter(adapter);
        tvRepastPerson.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                dialog.cancel();
                feedBackDiner = i;
                setCommitState();
                // The label is the name, plus "-customerName" when present, plus "-orgName" when
                // that is non-empty and differs from the customer name. Example: "Ann", "Class 1",
                // "School A" gives "Ann-Class 1-School A". If orgName is also "Class 1", it gives
                // "Ann-Class 1".
                String mUserName = feedBackDinerModels.get(i).getName() +
                        (TextUtils.isEmpty(feedBackDinerModels.get(i).getCustomerName()) ? "" : ("-" + feedBackDinerModels.get(i).getCustomerName()));
                if (!TextUtils.isEmpty(feedBackDinerModels.get(i).getOrgName()) &&
                        !feedBackDinerModels.get(i).getOrgName().equals(feedBackDinerModels.get(i).getCustomerName())) {
                    mUserName = mUserName + "-" + feedBackDinerModels.get(i).getOrgName();
                }

                tvRepastPerson.setText(mUserName);
            }
        });

        tvConfirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                tvRepastPerson.setBackgroundResource(R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });
    }

    /**
     * Reuses the type dialog layout and FeedBackTypeAdapter for the food-safety options, storing
     * the choice in feedFoodSafetyType and tv_content.
     */
    private void getFoodSafetyDialog() {
        View view = View.inflate(mContext, R.layout.dialog_feed_back_type, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);

        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        RecyclerView dialogRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        FeedBackTypeAdapter adapter = new FeedBackTypeAdapter(foodSafetyModels, feedFoodSafetyType);
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        dialogRecyclerView.setAdapter(adapter);
        tv_content.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                dialog.cancel();
                feedFoodSafetyType = i;
                tv_content.setText(foodSafetyModels.get(i).getDesc());
                setCommitState();
            }
        });

        tvConfirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                tv_content.setBackgroundResource(R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });
    }

    /**
     * Loads feedback types into feedBackTypeModels. When a "type" long extra is present, the entry
     * whose value matches it is preselected.
     */
    private void updateType() {
        mDialog.showLoadingDialog();
        ApiFeedBack.getFeedbackType(mContext, new ApiBase.ResponseModel<List<FeedBackTypeModel>>() {
            @Override
            public void onSuccess(List<FeedBackTypeModel> result) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(result)) {
                    feedBackTypeModels.addAll(result);
                    // -1 is the default when the extra is absent, so preselection is skipped. The
                    // loop has no break, so when several entries match, the last one wins.
                    if (getIntent().getLongExtra("type", -1) != -1) {
                        for (int i = 0; i < feedBackTypeModels.size(); i++) {
                            if (feedBackTypeModels.get(i).getValue() == getIntent().getLongExtra("type", 0)) {
                                tvFeedBackType.setText(feedBackTypeModels.get(i).getDesc());
                                // Applies the same value-6 rule as the type dialog, so a
                                // preselected type can also reveal the food-safety row.
                                ll_content.setVisibility(feedBackTypeModels.get(i).getValue() == 6 ? View.VISIBLE : View.GONE);
                                feedBackType = i;
                                setCommitState();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }
        });
    }

    /**
     * Loads food-safety options. An int "foodSafetyType" extra preselects the entry with that
     * value, the same way updateType does.
     */
    private void getFoodSafety() {
        mDialog.showLoadingDialog();
        ApiFeedBack.getFoodSafety(mContext, new ApiBase.ResponseModel<List<FeedBackTypeModel>>() {
            @Override
            public void onSuccess(List<FeedBackTypeModel> result) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(result)) {
                    foodSafetyModels.addAll(result);
                    if (getIntent().getIntExtra("foodSafetyType",-1) != -1) {
                        for (int i = 0; i < foodSafetyModels.size(); i++) {
                            if (foodSafetyModels.get(i).getValue() == getIntent().getIntExtra("foodSafetyType", 0)) {
                                tv_content.setText(foodSafetyModels.get(i).getDesc());
                                feedFoodSafetyType = i;
                                setCommitState();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }
        });
    }

    /**
     * Fetches template text, stores it in preferences and posts a customer-service event. The
     * feedback hint is set from its feedback text.
     */
    private void showCustomerService() {
        ApiTextTemplate.getUaTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel result) {
                if (result != null) {
                    UserPreferences.setAppTextTemplateModel(result);
                    EventBus.getDefault().post(new EventCenter<AppTextTemplateModel>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));

                    tv_hint.setText(result.getFeedbackText());
                }
            }

            // A failure is ignored, and the hint keeps its layout text.
            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Shows the photo source popup. The camera path and the gallery path each check permissions
     * first and show an explanation dialog before the system request.
     */
    private void showPopWindow() {
        PhotosGetPopup photosGetPopup = new PhotosGetPopup(mContext, $(R.id.rl_root));
        photosGetPopup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                // The camera path needs camera and storage permissions. When both are already
                // granted, the camera starts at once.
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("意见反馈拍照说明",
                            "当您使用上传照片拍照，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    PermissionsRequest.with(mActivity).permission(Manifest.permission.CAMERA)
                                            .permission(Permission.Group.STORAGE)
                                            .request(new OnPermission() {
                                                @Override
                                                public void hasPermission(List<String> granted, boolean isAll) {
                                                    if (isAll) {
                                                        // The returned Uri is saved for onActivityResult,
                                                        // which reads it when the capture result comes back.
                                                        camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);
                                                    } else {
                                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                                    }
                                                }

                                                @Override
                                                public void noPermission(List<String> denied, boolean quick) {
                                                    // When the library reports quick as true, a dialog
                                                    // offers to open the app's permission settings for
                                                    // the denied permissions. Otherwise only a toast is
                                                    // shown.
                                                    if (quick) {
                                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启相机，储存空间权限，以正常使用开心虎功能",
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
                    return;
                }
                camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);

            }
        });
        photosGetPopup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                // The gallery path needs storage permission only.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("意见反馈相册选择说明",
                            "当您使上传照片用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    PermissionsRequest.with(mActivity).permission(Permission.Group.STORAGE).request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                // setPhotoCount(leftNum) stops the picker from
                                                // returning more images than there are free slots.
                                                PhotoPicker.builder()
                                                        .setPhotoCount(leftNum)
                                                        .setShowCamera(true)
                                                        .setShowGif(true)
                                                        .setPreviewEnabled(true)
                                                        .start(mActivity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            if (quick) {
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
                    return;

                }
                PhotoPicker.builder()
                        .setPhotoCount(leftNum)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(true)
                        .start(mActivity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == ImageSelectorUtil.REQUEST_CODE_CAMERA) {
            if (camaraImagePath != null) {
                // The camera result does not go through compression. The saved Uri is turned into
                // a local path and added as one uncommitted image.
                String pathName = FileUtils.getRealPathFromUri(mContext, camaraImagePath);
                selectImages(pathName);
            }

        } else if (requestCode == REQUEST_CODE_GET_PICTRUE_FROM_PHOTO) {
            // The picker returns the chosen paths under "SELECTED_PHOTOS". An empty or null list
            // returns early.
            final ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (ArrayUtil.isEmpty(photos)) return;

            mDialog.showLoadingDialog("图片处理中，请稍后");
            // Compression runs on a worker thread behind a loading dialog. The results are applied
            // on the UI thread, because they change commitModels and the adapter.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<File> imageFiles = CompressImageUtil.compressImageList(mContext, photos);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.closeDialog();
                            // A null or empty compression result shows an error dialog and adds
                            // nothing.
                            if (imageFiles == null || imageFiles.size() == 0) {
                                mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                            } else {
                                // Each compressed file goes through selectImages separately, so
                                // each one takes a slot.
                                for (File imageFile : imageFiles) {
                                    selectImages(imageFile.getAbsolutePath());
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Checks the required text fields, then submits. Images are uploaded first when any are
     * attached.
     */
    private void updateInfo() {
        KeyboardUtil.hideSoftKeyboard(this, etDetail);

        if (TextUtils.isEmpty(tvFeedBackType.getText().toString().trim())) {
            mToast.showMessage("请选择意见反馈类型");
            return;
        }
        if (TextUtils.isEmpty(tvRepastPerson.getText().toString())) {
            mToast.showMessage("请选择就餐人");
            return;
        }

        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            mToast.showMessage("请输入联系方式");
            return;
        }

        if (TextUtils.isEmpty(etDetail.getText().toString())) {
            mToast.showMessage("请输入反馈内容");
            return;
        }

        // Submission is wrapped in a Runnable and posted through mHandler, so every branch sends
        // the request the same way once its image paths are ready.
        final Runnable runSubmit = new Runnable() {
            @Override
            public void run() {
                update();
            }
        };

        // Placeholder tiles are left out, so the list holds only real images, newest first.
        final List<FeedBackImgCommitModel> selectedImages = getSelectedImages();
        // With no images, the path list is emptied so update() sends no image paths.
        if (ArrayUtil.isEmpty(selectedImages)) {
            uploadSuccessImageList.clear();
            mHandler.post(runSubmit);

        } else {
            mDialog.showLoadingDialog();
            // One authorization is requested for all selected images. Its oss list is read by the
            // same index i as selectedImages.
            ApiUpload.uploadToken(mContext, selectedImages.size(), new ApiBase.ResponseModel<AliYunAuthModel>() {
                @Override
                public void onSuccess(final AliYunAuthModel result) {
                    // Clearing before the loop keeps paths from an earlier submit attempt out of
                    // the count.
                    uploadSuccessImageList.clear();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        // Committed images came from the "image" extra and already have remote
                        // paths, so they are added as they are. If every image is committed, the
                        // last one triggers submission here.
                        if (selectedImages.get(i).isCommit()) {
                            uploadSuccessImageList.add(selectedImages.get(i).getPath());
                            if (uploadSuccessImageList.size() == selectedImages.size()) {
                                mHandler.post(runSubmit);
                            }

                        } else {
                            // The upload target is the entry's dir followed by its fileName. The
                            // callback's result, converted to a string, is what gets recorded.
                            upload(selectedImages.get(i).getPath(), result.getOssList().get(i).getDir()
                                    + result.getOssList().get(i).getFileName(), result, new ApiBase.ResponseModel() {
                                @Override
                                public void onSuccess(Object result) {
                                    // Uploads finish in any order, so uploadSuccessImageList
                                    // follows completion order, not grid order. Submission starts
                                    // when the count reaches the number of selected images.
                                    uploadSuccessImageList.add(result.toString());
                                    if (uploadSuccessImageList.size() == selectedImages.size()) {
                                        mHandler.post(runSubmit);
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMessage) {
                                    // If any upload fails, the count never reaches the total, so
                                    // update() is not posted for this attempt.
                                    mToast.showMessage(errorMessage);
                                    mDialog.closeDialog();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    mDialog.closeDialog();
                    mToast.showMessage(errorMessage);
                }
            });
        }
    }

    /**
     * Sends the feedback. The food-safety value is sent only when the chosen type value is 6,
     * otherwise 0. That branch relies on feedFoodSafetyType being set, which setCommitState
     * requires before submit is enabled.
     */
    private void update() {
        mDialog.showLoadingDialog();
        ApiFeedBack.commitFeedback(mContext, 0, etPhone.getText().toString(), tvRepastPerson.getText().toString(),
                feedBackTypeModels.get(feedBackType).getValue(),
                feedBackTypeModels.get(feedBackType).getValue() == 6 ? foodSafetyModels.get(feedFoodSafetyType).getValue() : 0, etDetail.getText().toString(),
                ArrayUtil.listToString(uploadSuccessImageList), new ApiBase.ResponseModel<String>() {
                    @Override
                    public void onSuccess(String result) {
                        mDialog.closeDialog();
                        mToast.showMessage("反馈提交成功");
                        // On success the screen closes. On failure it stays open with the fields
                        // intact, so the user can try again.
                        finish();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mDialog.closeDialog();
                        mToast.showMessage(errorMessage);
                    }
                });
    }

    private void upload(String localPath, String cloudPath, AliYunAuthModel authModel, ApiBase.ResponseModel callback) {
        // Sends the local file to cloudPath using the given authorization and passes the callback
        // through unchanged.
        ApiUpload.uploadMoreFile(authModel, cloudPath, new File(localPath), callback);
    }

    /**
     * 填充的时候用到
     */
    protected final void selectCommitImages(String content) {

        if (TextUtils.isEmpty(content))
            return;

        // Each comma-separated entry becomes a committed image model at the front of the grid.
        List<String> strings = Arrays.asList(content.split(","));
        for (String string : strings) {
            // Same slot rule as selectImages. When leftNum reaches 0, the last element, which is
            // the add tile since new items go to the front, is removed.
            leftNum--;
            commitModels.add(0, new FeedBackImgCommitModel(true, string));
            if (leftNum == 0) {
                commitModels.remove(commitModels.size() - 1);
            }
        }
        commitAdapter.notifyDataSetChanged();
        setCommitState();
    }

    /**
     * Adds local, not yet uploaded images. Each path is inserted at index 0 and takes one slot.
     */
    protected final void selectImages(String... imagePath) {
        if (imagePath == null || imagePath.length == 0)
            return;
        for (String image : imagePath) {
            leftNum--;
            commitModels.add(0, new FeedBackImgCommitModel(false, image));
            // Example: with five images and the tile, adding a sixth sets leftNum to 0 and removes
            // the tile, leaving six image tiles.
            if (leftNum == 0) {
                commitModels.remove(commitModels.size() - 1);
            }
        }
        setCommitState();
        commitAdapter.notifyDataSetChanged();
    }

    /**
     * Enables the submit button only when every required value is present. The first failed check
     * disables it and returns, so the order of checks only decides which check stops first.
     */
    private void setCommitState() {

        //第一判断:当事情类型是空的时候,不可点击
        if (TextUtils.isEmpty(tvFeedBackType.getText().toString().trim())) {
            tvFeedBack.setEnabled(false);
            return;
        }

        //第二判断:当举报内容可见但为空的时候不可点击
        if (ll_content.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tv_content.getText().toString().trim())) {
            tvFeedBack.setEnabled(false);
            return;
        }

        //第三判断:当就餐人是空的时候不可点击
        if (TextUtils.isEmpty(tvRepastPerson.getText().toString())) {
            tvFeedBack.setEnabled(false);
            return;
        }

        //第四判断:当手机号为空的时候不可点击
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            tvFeedBack.setEnabled(false);
            return;
        }

        //第五判断:当反馈内容为空的时候不可点击
        if (TextUtils.isEmpty(etDetail.getText().toString())) {
            tvFeedBack.setEnabled(false);
            return;
        }
        tvFeedBack.setEnabled(true);

    }

    /**
     * Returns only the image entries, leaving out the empty-path add tile, in grid order with the
     * newest first.
     */
    protected final List<FeedBackImgCommitModel> getSelectedImages() {
        List<FeedBackImgCommitModel> imagePath = new ArrayList<>();
        for (FeedBackImgCommitModel model : commitModels) {
            if (!TextUtils.isEmpty(model.getPath()))
                imagePath.add(model);
        }
        return imagePath;
    }
}
