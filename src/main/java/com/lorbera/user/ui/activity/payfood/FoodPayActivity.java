/*
 * Shows the meal package purchase screen for the diner currently stored in UserPreferences. At
 * start the header is filled from stored diner data, and several requests run in parallel: the
 * package list for the RecyclerView, the packages already bought for a summary line, a plan config
 * flag, and the home menus that decide whether the intermediate or special meal entry appears.
 * Tapping a package opens one of two detail screens, chosen by that config flag and the diner's
 * role. Picking another diner asks the server to switch, reloads the diner list, reruns setView
 * and posts event bus notices. If the stored home menus hold code "1", a beidou balance dialog is
 * offered whose buttons launch a WeChat mini program.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.AssigningPlanConfigModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.PaidSetMealModel;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.ui.BaseActivityPayRelated;
import com.lorbera.user.ui.activity.ForbiddenStudentDialogActivity;
import com.lorbera.user.ui.activity.regist.BeiDouRuleActivity;
import com.lorbera.user.ui.adapter.PackageAdapter;
import com.lorbera.user.ui.adapter.PackageStarAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 餐类和中间餐
 */
public class FoodPayActivity extends BaseActivityPayRelated {
    private RecyclerView ry_food_type;
    private LinearLayout ll_select_student;
    private PackageAdapter packageAdapter;
    /**
     * Replaced in loadInfo with the stored diner list; initStudentName walks it to build the
     * picker's labels and models.
     */
    private List<DinersModel> dinersModels = new ArrayList<>();
    /**
     * Kept in the same order as studentStringList, so a picker index selects the matching
     * DinersModel here.
     */
    private List<DinersModel> studentList = new ArrayList<>();
    private TextView tv_student_name;
    private TextView tv_school_name;
    /**
     * Index last chosen in the picker, passed back as its starting selection; it is not reset when
     * the diner list is reloaded.
     */
    private int currentSelectIndexIncome;
    /**
     * Read from UserPreferences in loadInfo; the item click and picker handlers compare against
     * it, so it must be loaded before they run.
     */
    private DinersModel currentDiners;
    private ImageView intermediate_meal_service;
    private MultiStateView multiStateView;
    private ImageView im_select;
    private TextView tv_select_text;

    private TextView tv_pay_text;
    private AlertDialog notificationDialog;//显示查看星级购买详情的提示窗口
    private PackageStarAdapter packageStarAdapter;//显示查看星级购买详情的
    private TextView tv_graduation;
    /**
     * Stays 0 until getAssigningPlanConfig succeeds; only the value 1 is tested, in the package
     * item click handler.
     */
    private int teacherChoiceTime;

    private TextView tv_message;//告示文字
    /**
     * Labels shown by the picker, rebuilt each time initStudentName runs.
     */
    private List<String> studentStringList;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_pay;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    /**
     * initView must come first because setView's loads write into the views it binds, and
     * initEvent sets listeners on the adapter that initView creates.
     */
    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true).titleBar($(R.id.titlebar)).init();
        initView();
        setView();
        initEvent();
        // Reads the menu list as it is stored right now; loadHomeMenus saves a new list only when
        // its response arrives.
        List<HomeMenuModel> list = UserPreferences.getHomeMenuList();
        if (!ArrayUtil.isEmpty(list)) {
            for (HomeMenuModel model : list) {
                if ("1".equals(model.getCode())) {
                    getBeidou();
                    // Returning on the first match makes sure the beidou balance is fetched at
                    // most once per start.
                    return;
                }
            }
        }
    }

    private void initView() {
        initTitleBarTransparent("", true);
        tv_message = $(R.id.tv_message);
        tv_pay_text = $(R.id.tv_pay_text);
        multiStateView = $(R.id.multiStateView);

        intermediate_meal_service = $(R.id.intermediate_meal_service);

        ll_select_student = $(R.id.ll_select_student);
        im_select = $(R.id.im_select);
        tv_student_name = $(R.id.tv_student_name);
        tv_select_text = $(R.id.tv_select_text);

        tv_school_name = $(R.id.tv_school_name);
        ry_food_type = $(R.id.ry_food_type);
        tv_graduation = $(R.id.tv_graduation);
        packageAdapter = new PackageAdapter(mContext);
        ry_food_type.setLayoutManager(new LinearLayoutManager(mContext));
        ry_food_type.setAdapter(packageAdapter);
    }

    /**
     * Also run again from saveUserInfo after a diner switch, so each load has to cope with being
     * repeated; loadHomeMenus resets its flags for that reason.
     */
    private void setView() {
        loadInfo();
        getAssigningPlanConfig();
        loadNewPackage();
        loadUserByPackage();
        loadHomeMenus();
    }

    /**
     * Shared between the loadHomeMenus callback, which sets them, and the
     * intermediate_meal_service click handler, which does nothing while both are false.
     */
    boolean isHaveTable = false;
    boolean isHaveSpecial = false;

    /**
     * 获取首页菜单加载中间餐
     */
    private void loadHomeMenus() {
        // Cleared before the request so a repeat run after a diner switch does not keep the
        // previous diner's flags.
        isHaveTable = false;
        isHaveSpecial = false;
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> data) {
                UserPreferences.setHomeMenuList(data);
                // Hidden first, then shown only if a matching menu code turns up in the response.
                intermediate_meal_service.setVisibility(View.GONE);

                for (HomeMenuModel model : data) {
                    if ("4096".equals(model.getCode())) {
                        isHaveTable = true;
                    }
                    if ("8192".equals(model.getCode())) { //特殊服务
                        isHaveSpecial = true;
                    }
                }
                // Icon choice: both codes present gives the special icon, only 4096 gives the
                // intermediate icon, only 8192 gives the special icon.
                if (isHaveTable || isHaveSpecial) {
                    intermediate_meal_service.setVisibility(View.VISIBLE);
                    if (isHaveTable && isHaveSpecial) {
                        intermediate_meal_service.setImageResource(R.drawable.icon_special_meal_service);
                    } else {
                        if (isHaveTable) {
                            intermediate_meal_service.setImageResource(R.drawable.icon_intermediate_meal_service);
                        }
                        if (isHaveSpecial) {
                            intermediate_meal_service.setImageResource(R.drawable.icon_special_meal_service);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                intermediate_meal_service.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取指定套餐配置
     */
    private void getAssigningPlanConfig() {
        ApiPackagePay.getAssigningPlanConfig(mContext, new ApiBase.ResponseModel<AssigningPlanConfigModel>() {
            @Override
            public void onSuccess(AssigningPlanConfigModel data) {
                // A null config leaves teacherChoiceTime as it was, 0 on a first load.
                if (data != null) {
                    teacherChoiceTime = data.getTeacherChoiceTime();
                }
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    /**
     * 获取套餐
     */
    private void loadUserByPackage() {
        ApiPackagePay.getPaidSetMeal(mContext, new ApiBase.ResponseModel<List<PaidSetMealModel>>() {
            @Override
            public void onFailure(String code, String message) {
                tv_pay_text.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<PaidSetMealModel> data) {
                // Example: two bought items with types A, B and set meals X, Y produce
                // "您已选购A-X,B-Y,您可以继续选购其他套餐餐型"; every item, the last included, is followed by a
                // comma.
                if (!ArrayUtil.isEmpty(data)) {
                    tv_pay_text.setVisibility(View.VISIBLE);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("您已选购");
                    for (PaidSetMealModel model : data) {
                        buffer.append(model.getMealTypeName());
                        buffer.append("-");
                        buffer.append(model.getSetmealName());
                        buffer.append(",");
                    }
                    tv_pay_text.setText(buffer + "您可以继续选购其他套餐餐型");
                } else {
                    tv_pay_text.setVisibility(View.GONE);
                }
            }
        });
    }


    private void loadNewPackage() {
        mDialog.showLoadingDialog();
        ApiPackagePay.packageList(mContext, new ApiBase.ResponseModel<List<NewPackageListModel>>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(List<NewPackageListModel> data) {
                mDialog.closeDialog();
                // An empty list switches to the empty state. Otherwise the list goes to the
                // adapter, and the click handlers later read items from it by position.
                if (data.size() == 0) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    packageAdapter.setPackageList(data, "");
                }
            }
        });
    }

    /**
     * 获取贝豆数量 控制显示隐藏
     */
    private long kNumber; //贝豆数量
    /**
     * Rebuilt on every showBeidouDialog call; the button listeners cancel whichever instance they
     * were created with.
     */
    private AlertDialog bdNotificationDialog;//贝豆提示窗口

    private void getBeidou() {
        mDialog.showLoadingDialog();
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(ParentBalanceModel data) {
                mDialog.closeDialog();
                if (data != null) {
                    // A negative balance is clamped to 0, so for example -5 becomes 0 and no
                    // dialog appears.
                    kNumber = data.getKbi() < 0 ? 0 : data.getKbi();
                    // The dialog is built only when ImageLoaderHelper.isDestroy reports the
                    // context as not destroyed, because the response may arrive after this screen
                    // is gone.
                    if (!ImageLoaderHelper.isDestroy(mContext)) {
                        if (kNumber > 0) {
                            showBeidouDialog(kNumber, "");
                        }
                    }
                }
            }
        });
    }

    /**
     * 贝豆提示弹窗
     */
    private void showBeidouDialog(long beidou_count, String title) {
        View customerView = View.inflate(mContext, R.layout.dialog_beidou_alert, null);

        bdNotificationDialog = new AlertDialog.Builder(mContext).setView(customerView).create();
        bdNotificationDialog.show();
        // The window settings are applied after show(), once the dialog window exists; the
        // transparent background and zero padding let the custom layout fill it without the
        // default frame.
        bdNotificationDialog.setCanceledOnTouchOutside(true);
        bdNotificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bdNotificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        TextView beidouCount = customerView.findViewById(R.id.beidou_count);
        TextView content = customerView.findViewById(R.id.content);
        TextView explain = customerView.findViewById(R.id.tv_explain);
        TextView btnGetBeidou = customerView.findViewById(R.id.btn_get_beidou);
        TextView btnInviteBeidou = customerView.findViewById(R.id.btn_invite_beidou);
        TextView tv_beidou_message = customerView.findViewById(R.id.tv_beidou_message);
        ImageView close = customerView.findViewById(R.id.close);

        beidouCount.setText(beidou_count + "");
        content.setText(title);
        // The button wording depends on the app's package name: one specific package gets the
        // first pair of labels and every other package gets the second.
        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
            btnGetBeidou.setText("积贝豆");
            btnInviteBeidou.setText("邀请好友帮我积贝豆");
        } else {
            btnGetBeidou.setText("赚贝豆");
            btnInviteBeidou.setText("邀请好友帮我赚贝豆");
        }
        tv_beidou_message.setText("您有" + beidou_count + "贝豆可用来抵扣餐费");
        btnGetBeidou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdNotificationDialog.cancel();
                // With no stored diner there is no ckId for the path, so the click only closes the
                // dialog.
                if (UserPreferences.getDinersModel() == null) {
                    return;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", false);

                // Without WeChat installed the request cannot be sent, so a toast is shown
                // instead.
                if (!api.isWXAppInstalled()) {
                    mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_wx_uninstalled));
                    return;
                }

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"; // 填小程序原始id
                // The path has the form "?mobile=P&ckIds=C&fromType=app&type=1"; the invite button
                // builds the same path with type=2.
                req.path = "?mobile=" + UserPreferences.getUserPhone() + "&ckIds=" + UserPreferences.getDinersModel().getCkId() + "&fromType=app&type=1";
                req.miniprogramType = 0;
                api.sendReq(req);
                // Both buttons log the same analytics event name, so the two actions cannot be
                // told apart in it.
                MobclickAgent.onEvent(mContext, "yibeiduo");
            }
        });

        btnInviteBeidou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdNotificationDialog.cancel();
                if (UserPreferences.getDinersModel() == null) {
                    return;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", false);

                if (!api.isWXAppInstalled()) {
                    mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_wx_uninstalled));
                    return;
                }

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"; // 填小程序原始id
                // Differs from the get button only by type=2 in the path.
                req.path = "?mobile=" + UserPreferences.getUserPhone() + "&ckIds=" + UserPreferences.getDinersModel().getCkId() + "&fromType=app&type=2";
                req.miniprogramType = 0;
                api.sendReq(req);
                MobclickAgent.onEvent(mContext, "yibeiduo");
            }
        });
        explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdNotificationDialog.cancel();
                // The rules screen is opened after the dialog closes.
                startActivity(new Intent(mContext, BeiDouRuleActivity.class));
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdNotificationDialog.cancel();
            }
        });
    }

    /**
     * Fills the header from the stored diner. It must run before any click handler that reads
     * currentDiners or the picker lists.
     */
    private void loadInfo() {
        dinersModels = UserPreferences.getDinersModels();
        currentDiners = UserPreferences.getDinersModel();
        tv_student_name.setText(currentDiners.getName());

        // Example: customer "A" with org "B" shows "A-B"; an empty org, or an org equal to the
        // customer name, shows just "A".
        String schoolName = currentDiners.getCustomerName();
        if (!TextUtils.isEmpty(currentDiners.getOrgName()) && !currentDiners.getOrgName().equals(currentDiners.getCustomerName())) {
            schoolName = schoolName + "-" + currentDiners.getOrgName();
        }

        tv_school_name.setText(schoolName);
        // The graduation label appears only for a graduated diner with role 8, which the code's
        // own comment marks as the parent side.
        tv_graduation.setVisibility(currentDiners.getRole() == 8 && currentDiners.isGraduated() ? View.VISIBLE : View.GONE);
        if (currentDiners.getRole() == 8) {
            //家长端
            tv_select_text.setText("请选择孩子用餐类型");
            tv_message.setText("提示：套餐种类不同，价格不同请根据孩子实际需求自主选择！");
        } else {
            //教师端
            tv_select_text.setText("请选择用餐类型");
            tv_message.setText("提示：套餐种类不同，价格不同请根据您实际需求自主选择！");
        }

        // initStudentName also rebuilds the picker lists here. The arrow shows only for two or
        // more diners, and the row's click handler checks the arrow to decide whether to open the
        // picker.
        if (initStudentName().size() > 1) {
            im_select.setVisibility(View.VISIBLE);
        } else {
            im_select.setVisibility(View.GONE);
        }
    }

    /**
     * 遍历dinersModels，生成可选用餐人名称列表
     */
    private List<String> initStudentName() {
        // Both lists are rebuilt together in the same order, keeping picker indexes aligned with
        // studentList.
        studentStringList = new ArrayList<>();
        studentList = new ArrayList<>();
        if (!ArrayUtil.isEmpty(dinersModels)) {
            for (DinersModel model : dinersModels) {
                //8: 家长
                studentStringList.add(model.getRole() == 8 && model.isGraduated() ? "（已毕业）" + model.getName() : model.getName());
                studentList.add(model);
            }
        }
        return studentStringList;
    }


    private void initEvent() {
        packageAdapter.setOnItemClickListener(new PackageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent;
                // The teacher detail screen is used only when teacherChoiceTime is 1, the role is
                // not 8 and customerType is "1". A tap before the config arrives sees 0 and opens
                // the select detail screen.
                if (teacherChoiceTime == 1 && currentDiners.getRole() != 8 && "1".equals(currentDiners.getCustomerType())) {
                    intent = new Intent(mContext, NewTeacherPackageDetailActivity.class);
                } else {
                    intent = new Intent(mContext, NewPackageSelectDetailActivity.class);
                }
                // The adapter item is sent under "model" through a Parcelable cast, so every
                // package model must be Parcelable for this to succeed.
                intent.putExtra("model", (Parcelable) packageAdapter.getPackageList().get(position));
                startActivity(intent);
            }

            @Override
            public void onStarDetail(int position) {
                showStarDetail(position);
            }
        });
        ll_select_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出PickerView
                if (im_select.getVisibility() == View.GONE) {
                    return;
                }
                showPickerViewRelation();
            }
        });

        intermediate_meal_service.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Mirrors the icon choice in loadHomeMenus: type 1 only when the 4096 code is
                // present without 8192, otherwise type 2.
                if (isHaveTable || isHaveSpecial) {
                    int type = 2;//1: 间餐  2：特殊
                    if (isHaveTable && isHaveSpecial) {
                        type = 2;
                    } else {
                        if (isHaveTable) {
                            type = 1;
                        }
                        if (isHaveSpecial) {
                            type = 2;
                        }
                    }
                    startActivity(new Intent(mContext, IntermediateMealServiceActivity.class).putExtra("serviceType", type));
                    // This screen is closed after the service screen opens.
                    finish();
                }
            }
        });
    }

    /**
     * 显示查看星级购买详情
     */
    private void showStarDetail(int position) {
        // Builds the star detail dialog and its list adapter each time. Touching outside does not
        // close it; tv_yes cancels it.
        packageAdapter.getPackageList();
        View customerView = View.inflate(mContext, R.layout.dialog_star_detail, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(customerView).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        TextView tv_yes = customerView.findViewById(R.id.tv_yes);
        RecyclerView ry_star = customerView.findViewById(R.id.ry_star);
        packageStarAdapter = new PackageStarAdapter(mContext);
        ry_star.setLayoutManager(new LinearLayoutManager(mContext));
        ry_star.setAdapter(packageStarAdapter);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * The picker opens on the last chosen index and reads labels from studentStringList, which
     * loadInfo must have built.
     */
    private void showPickerViewRelation() {
        PickerViewUtil.showOptionsPickerView(mContext, studentStringList, currentSelectIndexIncome, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int select1, int select2, int select3, View v) {
                // The index is stored before any check, so the next picker opens on this choice
                // even when the switch is refused.
                currentSelectIndexIncome = select1;
                long id = studentList.get(select1).getId();
                // Choosing the diner who is already current does nothing.
                if (id != currentDiners.getId()) {
                    // A diner with status "2" opens the forbidden dialog, and no switch is sent to
                    // the server.
                    if ("2".equals(studentList.get(currentSelectIndexIncome).getStatus())) {
                        startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                        return;
                    }
                    choiceRole(id);
                }
            }
        });
    }

    /**
     * Asks the server to make user_id the current diner; only on success is the local state
     * refreshed, through syncRole.
     */
    private void choiceRole(long user_id) {
        //同步后台角色
        mDialog.showLoadingDialog();
        ApiUser.choiceDiner(mContext, user_id, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                syncRole();
            }
        });
    }

    /**
     * 同步角色信息
     */
    private void syncRole() {
        // A failure here only shows its message: the server may have switched diners while the
        // stored list and the UI keep the old one.
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onSuccess(List<DinersModel> models) {
                saveUserInfo(models);
                // The status check is made on the newly stored current diner, which can differ
                // from the one the picker screened if the server reports it differently.
                if ("2".equals(UserPreferences.getDinersModel().getStatus())) {
                    startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                }
                // Customer service info is fetched again after the switch.
                showCustomerService();
            }

            @Override
            public void onFailure(String code, String message) {
                mToast.showMessage(message);
            }
        });
    }

    /**
     * 保存角色后并刷新UI
     */
    private void saveUserInfo(List<DinersModel> models) {
        // The whole list is stored, then the entry flagged isCurrentDiner becomes the stored
        // current diner. If none is flagged, the previous one stays; if several are flagged, the
        // last one wins.
        UserPreferences.setDinersModels(models);
        if (!ArrayUtil.isEmpty(models)) {
            for (DinersModel model : models) {
                if (model.isCurrentDiner()) {
                    UserPreferences.setDinersModel(model);
                }
            }
        }
        // Rerunning setView refreshes the header, the picker lists and every load for the new
        // diner before other screens are notified.
        setView();
        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_MAIN_CURRENT_ROLE_CHAGED));
    }

    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                // A null template is ignored, so neither the store nor the event happens.
                if (data != null) {
                    UserPreferences.setAppTextTemplateModel(data);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // A failure is shown in a message dialog rather than a toast.
                mDialog.showMsgDialog(null, message);
            }
        });
    }
}
