/*
 * Shows the result after a meal order is paid, with a message that styles the diner's name and
 * buttons for the order detail, home or the registration list. The extras are read first; setView
 * then picks its text from them. A month of "-999" marks the afternoon or special meal variant.
 * Other months show the package name and fetch the home menus, which may open a dialog offering an
 * extra service. The detail button closes the activities tracked by PayManagerRelated before it
 * opens the order. The home button and the back key both post the back-to-main event.
 */
package com.sx.kaixinhu.ui.activity.paysuccess;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.PayManagerRelated;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.RegistrationRecordListEvent;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.payfood.IntermediateMealServiceActivity;
import com.sx.kaixinhu.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PaySucessActivity extends BaseActivity {
    private TextView tv_content;
    private TextView tv_to_detail;
    private TextView tv_to_home;
    private TextView tv_to_list;
    private String packageName;
    private String name;
    private String month;
    private long orderId;
    private int serviceType;
    /**
     * When isSign is set, the list button replaces the home button, and the detail button posts a
     * RegistrationRecordListEvent instead of adding fromSuccess.
     */
    private boolean isSign;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_sucess;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing keys give null strings, 0 for orderId and serviceType, and false for isSign.
        packageName = extras.getString("packageName");
        name = extras.getString("name");
        month = extras.getString("month");
        orderId = extras.getLong("orderId");
        serviceType = extras.getInt("serviceType");
        isSign = extras.getBoolean("isSign", false);
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar($(R.id.linearLayout))
                .statusBarDarkFont(true)
                .init();

        // The views are bound before initEvent and setView, which both use them.
        initView();
        initEvent();

        setView();
    }

    private void initView() {
        tv_content = (TextView) $(R.id.tv_content);
        tv_to_detail = (TextView) $(R.id.tv_to_detail);
        tv_to_home = (TextView) $(R.id.tv_to_home);
        tv_to_list = (TextView) $(R.id.tv_to_list);
    }

    private void setView() {
        if (isSign) {
            tv_to_list.setVisibility(View.VISIBLE);
            tv_to_home.setVisibility(View.GONE);
        }
        // A month of "-999" selects the service order text: serviceType 1 gives the afternoon meal
        // wording and any other value gives the special meal wording. An empty name leaves the
        // layout's own text.
        if ("-999".equals(month)) {
            if (!TextUtils.isEmpty(name)) {
                SpannableString msp = new SpannableString("已为" + name + "预定了" + (serviceType == 1 ? "下午间餐" : "特色餐") + "，感谢您对开心虎的支持与信任！");
                // The style covers the name, which starts after the two-character prefix. A
                // three-character name is styled from index 2 to 5.
                msp.setSpan(new TextAppearanceSpan(mContext, R.style.paySuccessTextStyle), 2, name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content.setText(msp, TextView.BufferType.SPANNABLE);
            }
        } else {
            // Other months show packageName in the text, with the same span over the name.
            SpannableString msp = new SpannableString("已为" + name + "预定了" + packageName + "，感谢您对开心虎的支持与信任！");
            msp.setSpan(new TextAppearanceSpan(mContext, R.style.paySuccessTextStyle), 2, name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(msp, TextView.BufferType.SPANNABLE);

            //获取服务信息，判断是否需要显示已增加特色服务
            loadHomeMenus();
        }
    }

    private void initEvent() {
        tv_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看详情
                //强制性关闭所有activity
                PayManagerRelated.getInstance().finishAllActivity();
                // The detail screen follows the same "-999" check as the text, and orderId is
                // passed as a long in both cases.
                Intent intent = new Intent();
                if ("-999".equals(month)){
                    intent.setClass(mContext, OrderTableFruitsDetailActivity.class);
                } else {
                    intent.setClass(mContext, MyOrderDetailActivity.class);
                }
                intent.putExtra("orderId", orderId);
                if (!isSign) {
                    intent.putExtra("fromSuccess", true);
                }else {
                    EventBus.getDefault().post(new RegistrationRecordListEvent());
                }
                startActivity(intent);
                // The success screen finishes right after starting the detail screen.
                finish();
            }
        });

        tv_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去首页
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
            }
        });
        tv_to_list.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                EventBus.getDefault().post(new RegistrationRecordListEvent());
                finish();
            }
        });
    }

    /**
     * 获取主页菜单
     */
    private void loadHomeMenus() {
        // The loading dialog is closed in both onSuccess and onFailure. On failure nothing more is
        // shown.
        mDialog.showLoadingDialog();
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> module) {
                mDialog.closeDialog();
                //添加权限列表到缓存

                UserPreferences.setHomeMenuList(module);
                //判断是否有特色餐和下午间餐的权限
                boolean isGoFruitMeal = false;
                boolean isGoColor = false;
                // Menu codes "4096" and "8192" set isGoFruitMeal and isGoColor, and other codes
                // are ignored.
                for (HomeMenuModel homeMenuModel:module){
                    if ("4096".equals(homeMenuModel.getCode())){
                        isGoFruitMeal = true;
                    }
                    if ("8192".equals(homeMenuModel.getCode())){
                        isGoColor = true;
                    }
                }
                // The dialog opens only if at least one flag is set. type ends as 1 only when
                // isGoFruitMeal is set alone. For example, codes {"4096"} give 1, while {"8192"}
                // or both codes give 2.
                if (isGoFruitMeal || isGoColor){
                    int type = 2;
                    if (isGoFruitMeal && isGoColor){
                        //都有
                        type = 2;
                    } else if (isGoColor){
                        //只有特色餐
                        type = 2;
                    } else {
                        //只有下午间餐
                        type = 1;
                    }
                    getIntermediateMealServiceDialog(type);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                mDialog.closeDialog();
            }
        });
    }

    /**
     * 弹出提示购买服务弹窗
     */
    private void getIntermediateMealServiceDialog(int type) {
        View servicePop = View.inflate(mContext, R.layout.dialog_intermediate_meal_service_success, null);
        final AlertDialog prizeDialog = new AlertDialog.Builder(mContext).setView(servicePop).create();
        // The dialog is shown before its window is changed. The transparent background and zero
        // padding let the inflated layout fill the dialog.
        prizeDialog.show();
        prizeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        prizeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        LinearLayout ll_topup = (LinearLayout) servicePop.findViewById(R.id.ll_look);
        ImageView close = servicePop.findViewById(R.id.close);
        TextView text = servicePop.findViewById(R.id.textView);

        // type 1 gives the table-fruits wording and any other value gives the special meal
        // wording.
        text.setText("我们新提供了" + (type == 1 ? "随餐水果" : "特色餐") + "服务，您可前往继续购买，丰富就餐人的用餐体验。");

        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                prizeDialog.cancel();
            }
        });
        ll_topup.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Posts back-to-main and then opens the service purchase screen with serviceType
                // set to type. The dialog itself is not dismissed here.
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
                startActivity(new Intent(mContext, IntermediateMealServiceActivity.class).putExtra("serviceType", type));
            }
        });
    }

    /**
     * 重写监听事件,去首页
     */
    @Override
    public void onBackPressed() {
        //物理键返回
        //去首页
        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
        // The event is posted before super closes this screen.
        super.onBackPressed();
    }
}
