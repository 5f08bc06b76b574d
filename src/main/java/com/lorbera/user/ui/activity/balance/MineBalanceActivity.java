/*
 * Shows the user's balance screen: it fetches the balance from the server, shows the total and the
 * amount that cannot be withdrawn, and hosts three tabbed MineBalanceFragment pages that are
 * filtered by month. The month dialog stores either a "yyyy-MM" string or an empty string in
 * month, and update() pushes that value to every fragment. The withdraw screen is opened with
 * request code 1, and an OK result reloads both the fragments and the balance. A separate request
 * loads customer-service info, which decides whether the help dialog offers a contact button.
 */
package com.lorbera.user.ui.activity.balance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.MonthModel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.adapter.SelectMonthAdapter;
import com.lorbera.user.ui.fragment.MineBalanceFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MineBalanceActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private TextView tv_month;
    private ViewPagerClearAdapter clearAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab labels; index i labels pager position i, which shows mFragments.get(i).
     */
    private String[] title = {"全部", "支出", "收入"};
    private LinearLayout no_can_balance;
    private TextView all_balance;
    private TextView tv_no_can_balance;
    /**
     * Filter sent to every fragment by update(): "yyyy-MM" after confirm, "" after the all-dates
     * option, and null before either is used.
     */
    private String month;
    private AlertDialog alertDialog;
    private TextView tv_year;
    private SelectMonthAdapter adapter;
    private List<MonthModel> monthModels = new ArrayList<>();
    /**
     * selectMonth and selectYear hold the pending choice inside the dialog, while Month and Year
     * hold the last confirmed choice; initData starts all four at the current date.
     */
    private int selectMonth;
    private int selectYear;
    private int Year;
    private int Month;
    /**
     * Latest server response, set only by a successful updateBalance and passed to the withdraw
     * screen as the "balance" extra.
     */
    private ParentBalanceModel balance;
    /**
     * Set only when the service phone or official-account image is non-empty; while null, the help
     * dialog hides its customer-service button.
     */
    private AppTextTemplateModel templateModel;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mine_balance;
    }

    @Override
    protected void initViewsAndEvents() {
        // Listeners are registered before initData adds the tabs. TabLayout selects the first tab
        // added to an empty layout, so that tab gets its selected 18dp style through
        // changeTabLayoutTab. updateBalance and showCustomerService run asynchronously and fill
        // their views later.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar($(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();
        initTitleBarTransparentWhite("我的余额", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);

        initView();
        initListener();
        updateBalance();
        initData();
        showCustomerService();

    }


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    private void initView() {
        mTabLayout = $(R.id.tabLayout);
        no_can_balance = $(R.id.no_can_balance);
        tv_month = $(R.id.tv_month);
        viewPager = $(R.id.viewPager);
        all_balance = $(R.id.all_balance);
        tv_no_can_balance = $(R.id.tv_no_can_balance);
        // Colour 0 is fully transparent, which hides the built-in indicator; each custom tab view
        // draws its own v_line instead.
        mTabLayout.setSelectedTabIndicatorColor(0);

    }

    private void initData() {
        addCustomTab();
        // Argument order 0, 2, 1 pairs position 1 with getInstance(2) and position 2 with
        // getInstance(1).
        mFragments.add(MineBalanceFragment.getInstance(0));
        mFragments.add(MineBalanceFragment.getInstance(2));
        mFragments.add(MineBalanceFragment.getInstance(1));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // On a repeat call, this releases the fragments held by the previous adapter before a new
        // adapter replaces it; on the first call clearAdapter is null and nothing is cleared.
        if (null != clearAdapter) {
            clearAdapter.clear(viewPager);
        }
        viewPager.setAdapter(null);
        clearAdapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(clearAdapter);
        // With three fragments the limit is 2, so no page is destroyed when the user swipes
        // between tabs.
        if (mFragments.size() > 1) {
            viewPager.setOffscreenPageLimit(mFragments.size() - 1);
        }
        Calendar calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads 2 and is stored as 3.
        Month = calendar.get(Calendar.MONTH) + 1;
        selectYear = calendar.get(Calendar.YEAR);
        selectMonth = calendar.get(Calendar.MONTH) + 1;
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
                int i = tab.getPosition();
                // Tab and pager drive each other. This sync does not loop, because selecting an
                // already-selected tab calls onTabReselected, which does nothing.
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mTabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tv_month.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectMonthDialog();
            }
        });

        $(R.id.withdraw).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(mContext,"withdraw");//友盟
                // Request code 1 is the code that onActivityResult checks for.
                startActivityForResult(new Intent(mContext, BalanceWithdrawActivity.class).putExtra("balance", balance), 1);
            }
        });

        $(R.id.reason).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The help dialog is inflated anew on each tap. The view with id tv_cancle only
                // closes it, and custom_service opens InformationActivity with templateModel.
                final View view = View.inflate(mContext, R.layout.dialog_banlance_prompt, null);
                AlertDialog dialog = new AlertDialog
                        .Builder(mContext)
                        .setView(view)
                        .create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                // getWindow() is read after show(); clearing the window background leaves only the
                // layout's own background visible.
                dialog.getWindow().setBackgroundDrawable(null);
                TextView mCustomerService = view.findViewById(R.id.tv_cancle);

                TextView tv_sure = view.findViewById(R.id.custom_service);
                tv_sure.setVisibility(templateModel == null ? View.GONE : View.VISIBLE);

                mCustomerService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                tv_sure.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", templateModel));
                        dialog.cancel();
                    }
                });
            }
        });
    }

    //网络请求
    public void updateBalance() {
        // On failure nothing changes, so the previous values stay on screen. Amounts arrive scaled
        // by 100, so 12345 becomes 123.45 before formatDouble1 formats it. The non-withdrawable
        // row is shown only when that amount is above zero.
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {
            @Override
            public void onSuccess(ParentBalanceModel model) {
                balance = model;
                no_can_balance.setVisibility(balance.getNonWithdrawBalance() > 0 ? View.VISIBLE : View.GONE);
                tv_no_can_balance.setText("有" + CommonUtils.formatDouble1(balance.getNonWithdrawBalance() / 100.00) + "元不可提现");
                all_balance.setText(CommonUtils.formatDouble1(balance.getBalance() / 100.00));
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * The cast holds because initData adds only MineBalanceFragment instances to mFragments.
     */
    private void update() {
        for (Fragment f : mFragments) {
            MineBalanceFragment fragment = (MineBalanceFragment) f;
            fragment.setMonth(month);
        }
    }

    /**
     * 切换tab的状态
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelected) {
        View view = tab.getCustomView();
        TextView tab_name = view.findViewById(R.id.tv_name);
        View v_line = view.findViewById(R.id.v_line);
        tab_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSelected ? 18 : 14);
        v_line.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 添加自定义Tab
     */
    private void addCustomTab() {
        // Clears the tabs and pager children so a repeat call does not duplicate them.
        mTabLayout.removeAllTabs();
        viewPager.removeAllViews();
        for (int i = 0; i < title.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_mine_balance, null);
            TabLayout.Tab tab = mTabLayout.newTab();
            TextView tv_name = view.findViewById(R.id.tv_name);
            View v_line = view.findViewById(R.id.v_line);
            // Only the line is preset here; the selected text size comes from the selection
            // listener.
            v_line.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            tv_name.setText(title[i]);
            tab.setCustomView(view);
            mTabLayout.addTab(tab);
        }
    }

    /**
     * The dialog is built once and then reused, so the twelve month entries are added to
     * monthModels only on the first open.
     */
    private void selectMonthDialog() {
        if (null == alertDialog) {
            View view = View.inflate(mContext, R.layout.dialog_balance_select_month_alert, null);
            alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(null);
            WindowManager.LayoutParams para = alertDialog.getWindow().getAttributes();
            para.gravity = Gravity.BOTTOM;
            alertDialog.getWindow().setAttributes(para);

            ImageView close = view.findViewById(R.id.close);
            TextView confirm = view.findViewById(R.id.confirm);
            TextView all_date = view.findViewById(R.id.all_date);
            tv_year = view.findViewById(R.id.tv_year);
            ImageView imDateLast = view.findViewById(R.id.imDateLast);
            ImageView imDateNext = view.findViewById(R.id.imDateNext);
            tv_year.setText(selectYear + "");

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            // Four columns lay out the twelve months in three rows.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            recyclerView.setAdapter(adapter = new SelectMonthAdapter(monthModels));

            for (int i = 1; i < 13; i++) {
                monthModels.add(new MonthModel(i + "", true));
            }
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The year is read back from the displayed text, and position is zero-based:
                    // position 4 highlights and selects month 5. The pending choice takes effect
                    // only when confirm is pressed.
                    if (!TextUtils.isEmpty(tv_year.getText().toString())) {
                        MineBalanceActivity.this.adapter.setPosition(position);
                        selectMonth = position + 1;
                        selectYear = Integer.valueOf(tv_year.getText().toString());

                    }
                }
            });

            // Clears the filter: it dismisses the dialog, removes the highlight, resets the year
            // to the current one, empties the label and sends "" to the fragments. Month keeps its
            // last value.
            all_date.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    alertDialog.dismiss();

                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    adapter.setPosition(-1);

                    selectYear = year;
                    Year = year;
                    tv_year.setText(selectYear + "");

                    tv_month.setText("");
                    month = "";
                    update();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A position of -1 means no month is highlighted, so confirm does nothing
                    // except show a prompt.
                    if (adapter.getPosition() == -1) {
                        mToast.showMessage("请选择月份");
                        return;
                    }

                    Month = selectMonth;
                    Year = selectYear;
                    alertDialog.cancel();
                    // With Month 3, the label reads "<year>.03" and the filter reads "<year>-03".
                    // The label uses the dot and the filter uses the dash.
                    tv_month.setText(Year + "." + isLessTen(Month));
                    month = selectYear + "-" + isLessTen(selectMonth);
                    update();
                }
            });

            imDateLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The highlight is restored only when the shown year equals the confirmed
                    // Year. For example, with selectMonth 5, stepping back one year clears the
                    // highlight, and stepping forward again restores position 4.
                    selectYear = selectYear - 1;
                    tv_year.setText(selectYear + "");
                    adapter.setPosition(tv_year.getText().toString().equals(Year + "") ? (selectMonth - 1) : -1);

                }
            });

            imDateNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same rule as the previous-year button: position selectMonth - 1 is
                    // highlighted only in the confirmed year, otherwise -1.
                    selectYear = selectYear + 1;
                    tv_year.setText(selectYear + "");
                    adapter.setPosition(tv_year.getText().toString().equals(Year + "") ? (selectMonth - 1) : -1);

                }
            });


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });

        } else {
            // On reopening, the displayed year reverts to the confirmed Year, dropping any year
            // browsed earlier. The month highlight is left as it was.
            selectYear = Year;
            tv_year.setText(selectYear + "");
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(null);
        }
    }

    /**
     * Pads to two digits: 7 gives "07", and 12 stays "12".
     */
    private String isLessTen(int num) {
        return num < 10 ? "0" + num : num + "";
    }

    //获取客服
    private void showCustomerService() {
        // Every non-null response is saved to UserPreferences and announced on EventBus. It is
        // kept in templateModel only when it has a phone number or an image, and a failure leaves
        // the earlier value in place.
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (model != null) {
                    UserPreferences.setAppTextTemplateModel(model);
                    EventBus.getDefault().post(new EventCenter<AppTextTemplateModel>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    if (!TextUtils.isEmpty(model.getServiceTel()) || !TextUtils.isEmpty(model.getOfficialaccountImg())) {
                        templateModel = model;
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the withdraw screen, request code 1, refreshes the lists
        // with the current month and reloads the balance.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                update();
                updateBalance();
            }
        }
    }
}
