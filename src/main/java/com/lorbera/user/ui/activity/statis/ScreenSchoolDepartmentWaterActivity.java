/*
 * Shows a paged list of order records that the user can filter by month and, in one mode, by class
 * or by record type. Start-up sets the status bar, binds the views, wires the listeners and then
 * loads page 1. The pickers only store the chosen filters in fields (month, classId, type). The
 * find button, pull-to-refresh and load-more read those fields and call setHeaderWater or
 * setTeacherWater depending on isHead. The page field is shared by all requests, and each result
 * either replaces or extends the adapter's list.
 */
package com.lorbera.user.ui.activity.statis;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiStatis;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.GradeListModel;
import com.lorbera.user.model.StatisWaterResultMoudel;
import com.lorbera.user.ui.adapter.StatisWaterAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 部门流水订单
 */
public class ScreenSchoolDepartmentWaterActivity extends BaseActivity {
    private LinearLayout ll_select_month;
    private LinearLayout ll_select_two;
    private TextView tv_month, tv_select_two;
    private TextView tv_two, tv_find;
    private RecyclerView ry_water;
    private SmartRefreshLayout mSmartRefresh;
    private MultiStateView multiStateView;
    private String endDate;
    /**
     * One-based number of the last requested page. It is reset to 1 by find and refresh, raised
     * before a load-more request and lowered again when that request fails.
     */
    private int page = 1;
    final int PAGE_SIZE = 15;
    /**
     * Last chosen picker positions, starting at 0, so a reopened picker preselects the previous
     * choice.
     */
    private int currentSelectIndexIncome, currentSelectTypeIndexIncome;
    /**
     * Record type sent only by setTeacherWater: 1 by default and for the first type label, 2 for
     * any other label.
     */
    private int type = 1;
    /**
     * gradeList and gradeId are parallel lists filled by initGrade, so index i gives a class name
     * and its id.
     */
    private List<String> gradeList = new ArrayList<>();
    private List<String> gradeId = new ArrayList<>();
    /**
     * month and classId stay null until picked and are sent as they are, so a null means that
     * filter is not applied.
     */
    private String clazzId, classId, month;
    private List<String> typeList = new ArrayList<>();
    private Calendar startDate, endDatess;
    /**
     * Picks the stage query with a class filter when true, and the department query with a type
     * filter when false.
     */
    private boolean isHead = true;
    private StatisWaterAdapter statisWaterAdapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        clazzId = extras.getString("clazzId", null);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_screen_water;
    }


    @Override
    protected void initViewsAndEvents() {
        // Makes the status bar transparent with dark icons and pads the title bar below it.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        // The order matters: initEvent needs the views bound by initView, and initData sets their
        // texts and starts the first load.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitleBar("筛选", true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        ll_select_month = $(R.id.ll_select_month);
        multiStateView = $(R.id.multiStateView);
        tv_month = $(R.id.tv_month);
        ll_select_two = $(R.id.ll_select_two);
        tv_select_two = $(R.id.tv_select_two);
        tv_two = $(R.id.tv_two);
        tv_find = $(R.id.tv_find);
        ry_water = $(R.id.ry_water);
        mSmartRefresh = $(R.id.ptrFrame);
        ry_water.setLayoutManager(new LinearLayoutManager(mContext));
        statisWaterAdapter = new StatisWaterAdapter(mContext);
        ry_water.setAdapter(statisWaterAdapter);

        // The second filter row is shown only in head mode.
        if (isHead) {
            ll_select_two.setVisibility(View.VISIBLE);
        } else {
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
                // The same row opens the class picker in head mode and the type picker otherwise.
                if (isHead) {
                    showPickerViewClass();
                } else {
                    showPickerViewType();
                }

            }
        });

        tv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Head mode accepts either a month or a class, while the other mode needs a month.
                // Page is reset to 1 so the result replaces the list instead of appending to it.
                if (isHead) {
                    if (month == null && classId == null) {
                        mToast.showMessage("请选择筛选条件");
                        return;
                    } else {
                        page = 1;
                        setHeaderWater(page);
                    }
                } else {
                    if (month == null) {
                        mToast.showMessage("请选择筛选条件");
                        return;
                    } else {
                        page = 1;
                        setTeacherWater(page);
                    }

                }
            }
        });
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh reloads from page 1 with whatever filters are currently stored.
                page = 1;
                if (isHead) {
                    setHeaderWater(page);
                } else {
                    setTeacherWater(page);
                }
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request. If the request fails, the failure
                // callback lowers it back so the next load-more asks for the same page again.
                page++;
                if (isHead) {
                    setHeaderWater(page);
                } else {
                    setTeacherWater(page);
                }
            }
        });
    }

    private void initData() {
        // Both calendars start at the current time, and showMonthView later moves startDate back.
        startDate = Calendar.getInstance();
        endDatess = Calendar.getInstance();
        if (isHead) {
            tv_select_two.setText("选择班级");
            tv_two.setHint("请选择班级");
            // The class list loads asynchronously, so opening the class picker before it arrives
            // shows the empty-list toast.
            initGrade();
        } else {
            tv_select_two.setText("选择流水");
            tv_two.setHint("请选择流水");
            typeList.add("订餐");
            typeList.add("看我");
        }
        // The first load runs with no filters, because month and classId are still null.
        if (isHead) {
            setHeaderWater(page);
        } else {
            setTeacherWater(page);
        }
    }

    private void initGrade() {
        ApiUser.leaderGetGradeList(mContext, new ApiBase.ResponseMoldel<List<GradeListModel>>() {
            @Override
            public void onSuccess(List<GradeListModel> result) {
                // Classes from every grade are flattened into two parallel lists. Index i holds a
                // name in gradeList and its id in gradeId, so a picker index can look up the id.
                // On failure both lists stay empty, the error message is shown, and the class
                // picker only shows a toast.
                for (int i = 0; i < result.size(); i++) {
                    List<GradeListModel.ClazzVOListBean> clazzVOList = result.get(i).getClazzVOList();
                    for (int j = 0; j < clazzVOList.size(); j++) {
                        gradeList.add(clazzVOList.get(j).getName());
                        gradeId.add(clazzVOList.get(j).getId());
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                mToast.showMessage(errorMsg);
            }
        });


    }

    private void showPickerViewClass() {
        // Guards both an empty result and a list that has not loaded yet.
        if (ArrayUtil.isEmpty(gradeList)) {
            mToast.showMessage("您负责的学段下暂无班级");
            return;
        }
        PickerViewUtil.showOptionsPickerView(
                mContext,
                gradeList,
                currentSelectIndexIncome, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        currentSelectIndexIncome = options1;

                        String name = gradeList.get(options1);

                        tv_two.setText(name);
                        // The id comes from the same index as the name because the two lists are
                        // parallel.
                        classId = gradeId.get(options1);

                    }
                });
    }

    private void showPickerViewType() {
        if (ArrayUtil.isEmpty(typeList)) {
            mToast.showMessage("您负责的学段下暂无班级");
            return;
        }
        PickerViewUtil.showOptionsPickerView(
                mContext,
                typeList,
                currentSelectTypeIndexIncome, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        currentSelectTypeIndexIncome = options1;
                        // The shown label itself decides the type: the first label maps to 1, and
                        // anything else maps to 2.
                        String id = typeList.get(options1);
                        tv_two.setText(id);
                        if (id.equals("订餐")) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                    }
                });
    }


    private void showMonthView() {
        // Calendar months are zero-based, so this is 1 January 2000. The picker range runs from
        // there to the time captured in initData.
        startDate.set(2000, 0, 1);
        endDatess.getTime();
        PickerViewUtil.getMonthPickerView(
                mContext, startDate, endDatess, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Keeps only the year and month, so any day in the fifth month of a year
                        // becomes that year followed by -05. This string is both shown and sent as
                        // the month filter.
                        endDate = dateToStrLong(date);
                        tv_month.setText(endDate);
                        month = endDate;
                    }
                }).show();
    }

    public static String dateToStrLong(Date dateDate) {
        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    private void setTeacherWater(int page) {
        // Inside the callbacks, page is this request's parameter, while
        // ScreenSchoolDepartmentWaterActivity.this.page is the shared field, which may have
        // changed since the call.
        ApiStatis.departmentPageOrder(mContext, type, page, PAGE_SIZE, month, new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
            @Override
            public void onFailure(int httpCode, String errorMsg) {
                // Rolls the field back only if it still equals this request's page. For example, a
                // failed load-more of page 3 returns the field to 2, but a refresh that already
                // reset it to 1 is left alone.
                if (page > 1 && ScreenSchoolDepartmentWaterActivity.this.page == page) {
                    ScreenSchoolDepartmentWaterActivity.this.page--;
                }
                // Both loaders are stopped whatever gesture started the request, because only one
                // of them is running.
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }

            @Override
            public void onSuccess(StatisWaterResultMoudel result) {
                // Page 1 replaces the list. An empty page 1 switches to the empty view without
                // calling setList, so the adapter keeps its previous items behind that view.
                if (page == 1) {
                    if (result.getDatas().size() <= 0) {
                        // empty state
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        // content state
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(result.getDatas());
                    }
                } else {
                    // Later pages append; an empty later page adds nothing and does not mark the
                    // end of the data.
                    statisWaterAdapter.addList(result.getDatas());
                }

                // The adapter is notified after both branches, since setList and addList are
                // followed by this explicit refresh.
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });
    }

    private void setHeaderWater(int page) {
        // The stage query sends month and classId, either of which may still be null.
        ApiStatis.stagePageOrder(mContext, page, PAGE_SIZE, month, classId, new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
            @Override
            public void onFailure(int httpCode, String errorMsg) {
                // Same rollback rule as in setTeacherWater: only the page that failed is undone.
                if (page > 1 && ScreenSchoolDepartmentWaterActivity.this.page == page) {
                    ScreenSchoolDepartmentWaterActivity.this.page--;
                }
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }

            @Override
            public void onSuccess(StatisWaterResultMoudel result) {
                // Same replace-or-append handling as in setTeacherWater, with the empty view used
                // only for an empty first page.
                if (page == 1) {
                    if (result.getDatas().size() <= 0) {
                        // empty state
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        // content state
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(result.getDatas());
                    }
                } else {
                    statisWaterAdapter.addList(result.getDatas());
                }

                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });
    }


}
