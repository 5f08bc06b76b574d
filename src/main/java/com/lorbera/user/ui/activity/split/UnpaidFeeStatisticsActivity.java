/*
 * Shows unpaid-fee statistics for the classes returned by getHeadClazz, with one tab and one
 * UnpaidFeeStatisticsFragment per class, all for a single confirmed month. updateClass loads the
 * classes, addCustomTab builds matching tabs and fragments, and the pager gets a new adapter on
 * each load, while the tab and pager listeners keep the two in step. A month dialog, built on
 * first use, lets the user browse years and choose only the months the server reports for that
 * year. On confirm, the pending selectYear/selectMonth are copied into Year/Month and the classes
 * are reloaded, so new fragments use the new month.
 */
package com.lorbera.user.ui.activity.split;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.FragmentsPagerItemAdapter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HeadClazzModel;
import com.lorbera.user.model.MonthModel;
import com.lorbera.user.ui.adapter.SelectMonthAdapter;
import com.lorbera.user.ui.fragment.UnpaidFeeStatisticsFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 未缴费统计
 */
public class UnpaidFeeStatisticsActivity extends BaseActivity {
    /**
     * selectYear/selectMonth hold the pending choice inside the month dialog. Year/Month hold the
     * confirmed month that tv_month shows and that every new fragment is built for. Months run
     * from 1 to 12.
     */
    private int selectYear, selectMonth, Year, Month;
    private ViewPager viewPager;
    private TabLayout mTabLayout;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Classes from the last load; entry i matches tab i and mFragments entry i.
     */
    private List<HeadClazzModel> list = new ArrayList<>();
    /**
     * Twelve entries, months "1" to "12", shared with the dialog's adapter and rebuilt by
     * updateMonth.
     */
    private List<MonthModel> monthModels = new ArrayList<>();
    /**
     * tv_year belongs to the dialog layout and stays null until selectMonthDialog first runs, so
     * only dialog code reads it.
     */
    private TextView tv_month, tv_year;
    private AlertDialog alertDialog;
    private SelectMonthAdapter adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_unpaid_fee_statistics;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("未缴费统计", true);
        // Views are bound before listeners attach to them, and initData sets Year/Month before
        // updateClass builds fragments from them.
        initView();
        initListener();
        initData();
        updateClass();
    }

    private void initView() {
        viewPager = (ViewPager) $(R.id.viewPager);
        mTabLayout = (TabLayout) $(R.id.tabLayout);
        tv_month = (TextView) $(R.id.tv_month);
        // The indicator is transparent because changeTabLayoutTab marks the selected tab by its
        // styling instead.
        mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        Month = calendar.get(Calendar.MONTH) + 1;
        tv_month.setText(Year + "年" + isLessTen(Month) + "月");
        selectYear = calendar.get(Calendar.YEAR);
        selectMonth = calendar.get(Calendar.MONTH) + 1;
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
                // Tab position equals page index because addCustomTab adds tabs and fragments in
                // the same order.
                int i = tab.getPosition();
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected fires onTabReselected, not
                // onTabSelected, so the two listeners do not keep calling each other.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        $(R.id.month_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMonthDialog();
            }
        });
    }

    //选日期
    private void updateMonth() {
        // Every month is reset to unselectable before the server is asked which months of
        // selectYear have a plan, so no marks carry over from the year shown before.
        mDialog.showLoadingDialog();
        monthModels.clear();
        for (int i = 1; i < 13; i++)
            monthModels.add(new MonthModel(i + ""));
        adapter.notifyDataSetChanged();
        ApiFoodMenu.getMonth(mContext, selectYear + "", new ApiBase.ResponseMoldel<List<MonthModel>>() {
            @Override
            public void onFailure(int statusCode, String message) {
                mDialog.closeDialog();
            }

            @Override
            public void onSuccess(List<MonthModel> list) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(list)) {
                    for (MonthModel local : monthModels) {
                        for (MonthModel server : list) {
                            // Server months are compared as "year-MM", so local "3" in the dialog
                            // year is matched as "<year>-03".
                            if (server.getMonth().equals((selectYear + "-" + isLessTen(Integer.valueOf(local.getMonth())))))
                                local.setSelect(true);
                        }
                    }
                    // Highlights the pending month only when the dialog shows the confirmed year
                    // and that month is selectable; otherwise nothing is highlighted. An empty
                    // reply skips this and leaves the highlight as the caller set it.
                    adapter.setPosition(((tv_year.getText().toString().equals(Year + "")) && monthModels.get(selectMonth - 1).isSelect()) ? selectMonth - 1 : -1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelect) {
        // Needs a custom view containing R.id.name, which addCustomTab sets on every tab.
        TextView item_text = (TextView) tab.getCustomView().findViewById(R.id.name);
        item_text.setTextColor(Color.parseColor(isSelect ? "#00A95F" : "#999999"));
        item_text.setBackgroundResource(isSelect ? R.drawable.round_c4e7d9_16dp : R.drawable.round_white_16dp_stroke_eeeeee_1dp);
    }

    /**
     * 设置tabLayout
     */
    private void addCustomTab() {
        // Old tabs are removed first so that a reload after a month change does not append
        // duplicates.
        mTabLayout.removeAllTabs();
        viewPager.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final View content = LayoutInflater.from(mContext).inflate(R.layout.tab_item_split_meal_class, null);
            TabLayout.Tab tab = mTabLayout.newTab();

            TextView name = (TextView) content.findViewById(R.id.name);
            name.setText(list.get(i).getName());
            // Only the first tab starts styled as selected, matching the selected flag passed to
            // addTab below; later changes go through changeTabLayoutTab.
            name.setTextColor(Color.parseColor(i == 0 ? "#00A95F" : "#999999"));
            name.setBackgroundResource(i == 0 ? R.drawable.round_c4e7d9_16dp : R.drawable.round_white_16dp_stroke_eeeeee_1dp);
            // Each fragment gets the confirmed month as "year-MM" plus the class id and name.
            mFragments.add(UnpaidFeeStatisticsFragment.getInstance(Year + "-" + isLessTen(Month), list.get(i).getId(), list.get(i).getName()));
            tab.setCustomView(content);
            mTabLayout.addTab(tab, i == 0);
        }
    }

    private void updateClass() {
        mDialog.showLoadingDialog();
        list.clear();
        // A fresh list, so fragments from an earlier load are not passed to the new pager adapter.
        mFragments = new ArrayList<>();
        ApiUser.getHeadClazz(mContext, new ApiBase.ResponseMoldel<List<HeadClazzModel>>() {
            @Override
            public void onFailure(int statusCode, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(List<HeadClazzModel> models) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(models)) {
                    list.addAll(models);
                    addCustomTab();
                    // The limit equals the number of classes, so every page is kept alive.
                    viewPager.setOffscreenPageLimit(mFragments.size());
                    viewPager.setAdapter(new FragmentsPagerItemAdapter(getSupportFragmentManager(), mFragments));
                }
            }
        });
    }

    private void selectMonthDialog() {
        // Built once and then reused; later opens take the else branch.
        if (alertDialog == null) {
            View dialogView = View.inflate(mContext, R.layout.dialog_select_month_alert, null);
            alertDialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(null);
            ImageView close = (ImageView) dialogView.findViewById(R.id.close);
            TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
            tv_year = (TextView) dialogView.findViewById(R.id.tv_year);
            ImageView imDateLast = (ImageView) dialogView.findViewById(R.id.imDateLast);
            ImageView imDateNext = (ImageView) dialogView.findViewById(R.id.imDateNext);
            tv_year.setText(selectYear + "");
            RecyclerView mRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
            // Four columns lay the twelve months out in three rows.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            mRecyclerView.setAdapter(adapter = new SelectMonthAdapter(monthModels));
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!TextUtils.isEmpty(tv_year.getText().toString())) {
                        // Only months the server marked can be chosen; the choice stays pending
                        // until confirm applies it.
                        if (monthModels.get(position).isSelect()) {
                            // The listener's adapter parameter shadows the field, so the field is
                            // reached through the activity.
                            UnpaidFeeStatisticsActivity.this.adapter.setPosition(position);
                            selectMonth = position + 1;
                            selectYear = Integer.valueOf(tv_year.getText().toString());
                        } else
                            mToast.showMessage("当月未设置供餐计划");
                    }
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 means no month is highlighted, for example after moving to a year other
                    // than the confirmed one without tapping a month.
                    if (adapter.getPosition() == -1) {
                        mToast.showMessage("请选择月份");
                        return;
                    }
                    Month = selectMonth;
                    Year = selectYear;
                    tv_month.setText(Year + "年" + isLessTen(Month) + "月");
                    alertDialog.cancel();
                    // Reloads the classes so addCustomTab builds new fragments for the confirmed
                    // Year/Month.
                    updateClass();
                }
            });

            imDateLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving back to the confirmed year restores its month as the pending choice.
                    // Any other year clears the highlight until a month is tapped.
                    selectYear = selectYear - 1;
                    tv_year.setText(selectYear + "");
                    if (tv_year.getText().toString().equals(Year + ""))
                        selectMonth = Month;
                    adapter.setPosition((tv_year.getText().toString().equals(Year + "")) ? selectMonth - 1 : -1);
                    updateMonth();
                }
            });

            imDateNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the previous-year arrow, one year forward.
                    selectYear = selectYear + 1;
                    tv_year.setText(selectYear + "");
                    if (tv_year.getText().toString().equals(Year + ""))
                        selectMonth = Month;
                    adapter.setPosition((tv_year.getText().toString().equals(Year + "")) ? selectMonth - 1 : -1);
                    updateMonth();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            // Fills the month grid for the first time, now that the adapter exists.
            updateMonth();
        } else {
            // Reopening discards any unconfirmed choice and starts again from the confirmed
            // Year/Month.
            selectYear = Year;
            selectMonth = Month;
            tv_year.setText(selectYear + "");
            adapter.setPosition(Month - 1);
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(null);
            updateMonth();
        }
    }

    /**
     * Used both for display and for the "year-MM" keys; 3 gives "03" and 11 gives "11".
     */
    private String isLessTen(int month) {//小于10的加0
        return (month < 10 ? "0" + month : month + "");
    }
}
