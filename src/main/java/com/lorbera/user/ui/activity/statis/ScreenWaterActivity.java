/*
 * Shows a paged list of monthly flow records for one clazzId and an optional month, with
 * pull-to-refresh and load-more. The clazzId comes from the launch extras, or, when that is 0,
 * from a picker filled by flattening a tree of groups into parallel name and id lists. The month
 * picker and the group picker only store the chosen filters. A request runs when the query button
 * is pressed, on refresh or on load-more, which share the page counter. A failed load-more rolls
 * that counter back.
 */
package com.lorbera.user.ui.activity.statis;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.api.ApiStatis;
import com.lorbera.user.model.InviteShareModel;
import com.lorbera.user.ui.adapter.StatisTeacherWaterAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScreenWaterActivity extends BaseActivity {

    private LinearLayout ll_select_month;
    private MultiStateView multiStateView;
    private TextView tv_month;
    private LinearLayout ll_select_two;
    private TextView tv_select_two;
    private TextView tv_two;
    private TextView tv_find;
    private RecyclerView ry_water;
    private SmartRefreshLayout mSmartRefresh;
    /**
     * One-based page number shared by the query, refresh and load-more handlers; setTeacherWater's
     * failure path decrements it.
     */
    private int page = 1;
    final int PAGE_SIZE = 15;
    /**
     * 0 means no id was passed in; that hides the group selector, and a pick from the group picker
     * overwrites this value for later requests.
     */
    private long clazzId;

    private int currentSelectTypeIndexIncome;

    private StatisTeacherWaterAdapter statisWaterAdapter;

    private Calendar startDate;
    private Calendar endDatess;
    private String endDate;
    /**
     * Stays null until a month is picked, in which case setTeacherWater sends an empty string.
     */
    private String month;
    /**
     * True when the stored customer type is "1"; it only chooses which pair of labels the selector
     * row shows.
     */
    private boolean isSchool;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Falls back to 0 when the extra is absent, which turns on the group selector path.
        clazzId = extras.getLong("clazzId",0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_screen_water;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().
                statusBarColor(R.color.Cr_F5F6F7).statusBarDarkFont(true).
                titleBar(($(R.id.titlebar))).init();
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitleBar("筛选", true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        ll_select_month=$(R.id.ll_select_month);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        tv_month=$(R.id.tv_month);
        ll_select_two=$(R.id.ll_select_two);
        tv_select_two=$(R.id.tv_select_two);
        tv_two=$(R.id.tv_two);
        tv_find=$(R.id.tv_find);
        ry_water=$(R.id.ry_water);
        mSmartRefresh=$(R.id.ptrFrame);

        ry_water.setLayoutManager(new LinearLayoutManager(mContext));
        statisWaterAdapter = new StatisTeacherWaterAdapter(mContext);
        ry_water.setAdapter(statisWaterAdapter);

        isSchool= ("1".equals(UserPreferences.getDinersModel().getCustomerType()));
        // The selector row appears only when no id was passed in, matching initData, which loads
        // the group list only in that case.
        if (clazzId == 0){
            ll_select_two.setVisibility(View.VISIBLE);
        }else {
            ll_select_two.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        ll_select_month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMonthView();
            }
        });
        ll_select_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerViewClass();
            }
        });
        tv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts at page 1 and clears the no-more-data flag so that an earlier end of
                // list does not block load-more for the new filter.
                page = 1;
                mSmartRefresh.setNoMoreData(false);
                setTeacherWater(page);
            }
        });
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                mSmartRefresh.setNoMoreData(false);
                setTeacherWater(page);
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; if the request fails, the failure path
                // undoes this so the same page is retried.
                page++;
                setTeacherWater(page);
            }
        });
    }

    private void initData() {

        startDate = Calendar.getInstance();
        endDatess = Calendar.getInstance();

        if(isSchool){
            tv_select_two.setText("选择班级");
            tv_two.setHint("请选择班级");
        }else{
            tv_select_two.setText("选择部门");
            tv_two.setHint("请选择部门");
        }
        // Groups are fetched only when the selector row is visible.
        if (clazzId == 0){
            initGrade();
        }
        // The first load uses the clazzId from the extras and no month.
        setTeacherWater(page);
    }


    /**
     * 获取班级列表
     */
    private void initGrade() {

        ApiOther.inviteShare(mContext, new ApiBase.ResponseModel<List<InviteShareModel>>() {
            @Override
            public void onFailure(String errorNo, String strMsg) {
                mDialog.closeDialog();
                mToast.showMessage(strMsg);
            }

            @Override
            public void onSuccess(List<InviteShareModel> response) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(response)) {
                    // Top-level groups start with an empty prefix, so a leaf at the top keeps its
                    // own name alone.
                    getGradeList(response, "");
                }
            }
        });

    }

    /**
     * gradeList and gradeId are parallel: index i in both refers to the same leaf, and the picker
     * index selects from both.
     */
    private List<String> gradeList = new ArrayList<>();
    private List<Long> gradeId = new ArrayList<>();
    private int currentSelectIndexIncome;
    /**
     * 获取班级列表
     * @param response
     * @param parentName
     */
    private void getGradeList(List<InviteShareModel> response, String parentName) {
        // Recursive flattening: parent "A" with leaf children "1" and "2" adds "A1" and "A2". Only
        // the direct parent's name is prefixed, so "A" then "B" then leaf "c" gives "Bc".
        for (InviteShareModel inviteShareModel : response) {
            if (!ArrayUtil.isEmpty(inviteShareModel.getChildren())) {
                getGradeList(inviteShareModel.getChildren(), inviteShareModel.getName());
            } else {

                gradeList.add(parentName + inviteShareModel.getName());
                gradeId.add(inviteShareModel.getId());
            }

        }
    }

    private void showPickerViewClass() {
        // Does nothing until the group list has loaded with at least one leaf.
        if (ArrayUtil.isEmpty(gradeList)) {
            return;
        }
        PickerViewUtil.showOptionsPickerView(mContext, gradeList, currentSelectIndexIncome, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentSelectIndexIncome = options1;
                String status = gradeList.get(options1);
                tv_two.setText(status);
                // Only records the new id; the list is not reloaded until the query button,
                // refresh or load-more fires.
                clazzId = gradeId.get(options1);
            }
        });
    }

    private int type = 1;

    private void showPickerViewType() {
        PickerViewUtil.showOptionsPickerView(mContext, typeList, currentSelectTypeIndexIncome, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentSelectTypeIndexIncome = options1;
                String status = typeList.get(options1);
                tv_two.setText(status );
                if (status.equals("订餐")){
                    type = 1;
                }else{
                    type = 2;
                }

            }
        });
    }

    private void showMonthView() {

        // The picker range runs from 1 January 2000 (month index 0) to the time captured when
        // initData ran.
        startDate.set(2000, 0, 1);
        endDatess.getTime();
        PickerViewUtil.getMonthPickerView(mContext, startDate, endDatess, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is stored as a year-month string, and that string is both
                // displayed and used as the month filter.
                endDate = dateToStrLong(date);
                tv_month.setText(endDate);
                month = endDate;
            }
        }).show();
    }

    /*
     *将时间转换为年月字符串
     */
    public static String dateToStrLong(Date dateDate) {
        // Gives a four-digit year, a hyphen and a two-digit month, in the default time zone; a new
        // formatter is made on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        return formatter.format(dateDate);
    }

    private List<String> typeList = new ArrayList<>();

    private void setTeacherWater(final int page) {
        mDialog.showLoadingDialog();
        // A null or empty month is sent as an empty string.
        ApiStatis.getStatisticsMonthFlow(mContext, clazzId, TextUtils.isEmpty(month)?"":month,page,
                new ApiBase.ResponseModel<PageBean<OrderListModel>>() {
                    @Override
                    public void onFailure(String errorNo, String strMsg) {
                        mDialog.closeDialog();
                        mToast.showMessage(strMsg);
                        // Rolls back only if the failed page is still the current one; for
                        // example, page 3 failing while page is 3 sets it to 2, but a refresh that
                        // already reset page to 1 is left alone.
                        if (page > 1 && ScreenWaterActivity.this.page == page) {
                            ScreenWaterActivity.this.page--;
                        }
                        // Both finish calls run so that whichever indicator started the request is
                        // stopped.
                        mSmartRefresh.finishLoadMore();
                        mSmartRefresh.finishRefresh();
                    }

                    @Override
                    public void onSuccess(PageBean<OrderListModel> response) {
                        mDialog.closeDialog();
                        // Page 1 replaces the list or shows the empty state; later pages append,
                        // and an empty later page marks the end so load-more stops.
                        if (page == 1) {
                            if (ArrayUtil.isEmpty(response.getList())) {
                                // empty state
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);

                            } else {
                                // content state
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                statisWaterAdapter.setList(response.getList());
                            }
                        } else {
                            if (!ArrayUtil.isEmpty(response.getList())) {
                                statisWaterAdapter.addList(response.getList());
                            } else {
                                mSmartRefresh.setNoMoreData(true);
                            }
                        }

                        // Runs after setList or addList so the RecyclerView redraws with the new
                        // data.
                        statisWaterAdapter.notifyDataSetChanged();
                        mSmartRefresh.finishLoadMore();
                        mSmartRefresh.finishRefresh();

                    }
                });
    }

}
