/*
 * Shows a filtered, paged list of consumption records chosen by month and, depending on the isHead
 * flag from the launching bundle, by class or by record type. In class mode it loads class names
 * and ids into parallel lists for a picker and queries one endpoint with month and class id.
 * Otherwise two fixed labels map to a numeric type sent to another endpoint. The query button,
 * pull-to-refresh and load-more all share one page counter and call the same request method. Its
 * callbacks replace the list on page 1, append on later pages, and undo the counter step when a
 * load-more fails.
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
 * 简介:筛选消费流水
 */
public class ScreenDepartmentWaterActivity extends BaseActivity {

    private RecyclerView ry_water;
    private SmartRefreshLayout mSmartRefresh;
    /**
     * One-based page counter shared by every request path; query and refresh reset it to 1,
     * load-more increments it before the request is sent.
     */
    private int page = 1;
    /**
     * Rows requested per page, passed unchanged to both endpoints.
     */
    final int PAGE_SIZE = 15;
    private StatisWaterAdapter statisWaterAdapter;
    private String clazzId;
    private boolean isHead;
    private LinearLayout ll_select_month;
    private MultiStateView multiStateView;
    private TextView tv_month;
    private LinearLayout ll_select_two;
    private TextView tv_select_two;
    private TextView tv_two;
    private TextView tv_find;
    /**
     * Index of the last chosen class, passed back to the picker so it reopens on the previous
     * choice.
     */
    private int currentSelectIndexIncome;
    /**
     * Same role as the class index, for the type picker.
     */
    private int currentSelectTypeIndexIncome;
    /**
     * Type sent to the department endpoint: 1 for the first label, 2 for the other; stays 1 until
     * a type is picked.
     */
    private int type = 1;

    /**
     * Lower and upper bounds for the month picker; both are created in initData and used by
     * showMonthView.
     */
    private Calendar startDate;
    private Calendar endDatess;
    /**
     * Selected month as a year-month string, null until picked; null is sent as the month filter
     * on the initial load.
     */
    private String month;
    private String endDate;

    /**
     * Parallel lists: the name at index i in gradeList belongs to the class whose id is at index i
     * in gradeId, and the picker relies on this pairing.
     */
    private List<String> gradeList = new ArrayList<>();
    private List<String> gradeId = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    /**
     * Class id chosen in the picker; null until a class is picked.
     */
    private String classId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Absent keys give isHead false and clazzId null.
        isHead = extras.getBoolean("isHead", false);
        clazzId = extras.getString("clazzId", null);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_screen_water;
    }

    @Override
    protected void initViewsAndEvents() {
        // Transparent status bar with dark icons, with the title bar padded below it.
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.Cr_F5F6F7).statusBarDarkFont(true).titleBar($(R.id.titlebar)).init();
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitleBar("筛选", true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        ll_select_month = ($(R.id.ll_select_month));
        multiStateView = ($(R.id.multiStateView));
        tv_month = ($(R.id.tv_month));
        ll_select_two = ($(R.id.ll_select_two));
        tv_select_two = ($(R.id.tv_select_two));
        tv_two = ($(R.id.tv_two));
        tv_find = ($(R.id.tv_find));
        ry_water = $(R.id.ry_water);
        mSmartRefresh = $(R.id.ptrFrame);

        ry_water.setLayoutManager(new LinearLayoutManager(mContext));
        statisWaterAdapter = new StatisWaterAdapter(mContext);
        ry_water.setAdapter(statisWaterAdapter);
        // The second filter row is visible only in class mode; otherwise it is removed from the
        // layout.
        if (isHead) {
            ll_select_two.setVisibility(View.VISIBLE);
        } else {
            ll_select_two.setVisibility(View.GONE);
        }

    }

    private void initEvent() {
        ll_select_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonthView();
            }
        });
        ll_select_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same row opens the class picker in class mode and the type picker otherwise.
                if (isHead) {
                    showPickerViewClass();
                } else {
                    showPickerViewType();
                }
            }
        });
        tv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHead) {
                    // Class mode needs at least one of month or class; the other mode needs a
                    // month.
                    if (month == null && classId == null) {
                        mToast.showMessage("请选择筛选条件");
                        return;
                    }
                    // A new query starts at page 1 so the response replaces the list instead of
                    // appending to it.
                    page = 1;
                    setHeaderWater(page);
                } else {
                    if (month == null) {
                        mToast.showMessage("请选择筛选条件");
                        return;
                    }
                    page = 1;
                    setTeacherWater(page);
                }

            }
        });
        //刷新
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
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
                // Incremented before the request; the failure callback steps it back so the same
                // page is asked for again.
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
        // Both calendars start at the current time; endDatess keeps that value and serves as the
        // picker's upper bound.
        startDate = Calendar.getInstance();
        endDatess = Calendar.getInstance();
        //设置默认值
        if (isHead) {
            tv_select_two.setText("选择班级");
            tv_two.setHint("请选择班级");
            //班主任请求班级数据
            initGrade();
        } else {
            tv_select_two.setText("选择流水");
            tv_two.setHint("请选择流水");
            //老师端数据流水
            typeList.add("订餐");
            typeList.add("看我");
        }
        // Initial load with no filters: page 1, month null, and classId null in class mode.
        if (isHead) {
            setHeaderWater(page);
        } else {
            setTeacherWater(page);
        }
    }

    private void initGrade() {
        // Runs asynchronously and flattens each grade's classes in order; for example, grades with
        // classes [c1, c2] and [c3] give names and ids for c1, c2, c3 at indexes 0, 1, 2. On
        // failure the lists keep their earlier contents.
        ApiUser.leaderGetGradeList(mContext, new ApiBase.ResponseMoldel<List<GradeListModel>>() {
            @Override
            public void onSuccess(List<GradeListModel> moudel) {
                // Cleared first so a repeated fetch does not add the same classes twice.
                gradeList.clear();
                gradeId.clear();
                for (int i = 0; i < moudel.size(); i++) {
                    List<GradeListModel.ClazzVOListBean> clazzVOList = moudel.get(i).getClazzVOList();
                    for (int j = 0; j < clazzVOList.size(); j++) {
                        gradeList.add(clazzVOList.get(j).getName());
                        gradeId.add(clazzVOList.get(j).getId());
                    }
                }

            }

            @Override
            public void onFailure(int code, String info) {

            }
        });
    }

    private void showPickerViewClass() {
        // The fetch is asynchronous, so the picker below is built from the lists as they are now,
        // and loaded names appear when the picker is opened again.
        if (gradeList.isEmpty()) {
            initGrade();
        }
        PickerViewUtil.showOptionsPickerView(mContext, gradeList, currentSelectIndexIncome, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The same index is read from both parallel lists, so the class id always matches
                // the name shown.
                currentSelectIndexIncome = options1;
                String item = gradeList.get(options1);
                tv_two.setText(item);
                classId = gradeId.get(options1);
            }
        });
    }

    private void showPickerViewType() {
        PickerViewUtil.showOptionsPickerView(mContext, typeList, currentSelectTypeIndexIncome, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentSelectTypeIndexIncome = options1;
                String item = typeList.get(options1);
                tv_two.setText(item);
                // Decided by comparing the label text, so changing the labels in initData also
                // changes this mapping.
                if (item.equals("订餐")) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
        });
    }

    private void showMonthView() {
        //设置日期控件的起始日期到结束日期
        startDate.set(2000, 0, 1);
        endDatess.getTime();

        PickerViewUtil.getMonthPickerView(mContext, startDate, endDatess, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is turned into its year-month text, and that one string is both
                // shown and sent as the month filter.
                endDate = dateToStrLong(date);
                tv_month.setText(endDate);
                month = endDate;
            }


        }).show();
    }

    /**
     * Formats as a four-digit year, hyphen and two-digit month, using a new formatter on each call
     * with the default locale and time zone.
     */
    public static String dateToStrLong(Date published) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        String dateString = formatter.format(published);
        return dateString;
    }

    //----------------------------------接口请求-----------------
    //老师端消费流水
    private void setTeacherWater(int page) {
        // Sends the current type, the page, the page size and the month, which may still be null.
        ApiStatis.departmentPageOrder(mContext, type, page, PAGE_SIZE, month, new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
            @Override
            public void onFailure(int code, String info) {
                // Rolls back only for a later page that is still current; if the counter went to 3
                // and the load fails, it returns to 2, but a refresh that has already reset it to
                // 1 is left alone.
                if (page > 1 && ScreenDepartmentWaterActivity.this.page == page) {
                    ScreenDepartmentWaterActivity.this.page = page - 1;
                }
                // Both finish calls are made because the same callback serves refresh and
                // load-more.
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }

            @Override
            public void onSuccess(StatisWaterResultMoudel data) {
                // Page 1 replaces the list; an empty result switches to the empty state without
                // clearing the adapter's earlier rows.
                if (page == 1) {
                    if (data.getDatas().size() <= 0) {
                        // empty state
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        // content state
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(data.getDatas());
                    }
                } else {
                    // Later pages are appended without changing the view state, even when they
                    // return no rows.
                    statisWaterAdapter.addList(data.getDatas());
                }
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });
    }

    //班主任消费流水
    private void setHeaderWater(int page) {
        // The class-mode endpoint receives the month and class id, either of which may be null.
        ApiStatis.pageOrder(mContext, page, PAGE_SIZE, month, classId, new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
            @Override
            public void onFailure(int code, String info) {
                // Same rollback rule as the other request: only a failed later page that is still
                // current steps the counter back.
                if (page > 1 && ScreenDepartmentWaterActivity.this.page == page) {
                    ScreenDepartmentWaterActivity.this.page = page - 1;
                }
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }

            @Override
            public void onSuccess(StatisWaterResultMoudel data) {
                // Same result handling as the other request: replace on page 1, append otherwise.
                if (page == 1) {
                    if (data.getDatas().size() <= 0) {
                        // empty state
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        // content state
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(data.getDatas());
                    }
                } else {
                    statisWaterAdapter.addList(data.getDatas());
                }
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });
    }

}
