/*
 * Shows a paged list of flow records filtered by month, in one of two modes chosen by the isHead
 * extra. The head mode requests through ApiStatis.pageOrder with the class id picked from a list
 * that initGrade loads. The other mode requests through ApiStatis.pageAllOrder with a type and the
 * clazzId extra. Both modes share the page counter, the month string and one adapter, 15 rows per
 * page. Page 1 replaces the list and later pages are appended. Opening the screen loads page 1 at
 * once, with no month chosen yet.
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
 *  筛选流水
 */
public class ScreenLeaderWaterActivity extends BaseActivity {

    private TextView tv_month;     // 选择月份
    private TextView tv_select_two;   // 选择筛选条件 类型
    private TextView tv_two;
    private TextView tv_find;       // 查询
    private RecyclerView ry_water;  // 流水列表
    private MultiStateView multiStateView;
    private LinearLayout ll_select_month;  // 选择月份
    private LinearLayout ll_select_two;     // 选择筛选条件
    private StatisWaterAdapter statisWaterAdapter;    // 流水
    private SmartRefreshLayout mSmartRefresh;   // 刷新

    private Calendar startDate;
    /**
     * Upper bound for the month picker; initData sets it to the current time and nothing later
     * changes it.
     */
    private Calendar endDatess;
    /**
     * Holds the same "yyyy-MM" string as month after a pick.
     */
    private String endDate;
    /**
     * Sent by both requests; it stays null until the month picker is used, so the first load on
     * open sends null.
     */
    private String month;
    /**
     * Shared by refresh, load-more and the query button: refresh and query reset it to 1, and
     * load-more raises it.
     */
    private int page = 1;     // 分页


    /**
     * Taken from the extras and sent only by setTeacherWater; classId below is set only by the
     * class picker and sent only by setHeaderWater.
     */
    private String clazzId;
    private String classId;
    private boolean isHead;
    /**
     * Either 1 or 2, set by showPickerViewType; it stays 1 unless that picker is used.
     */
    private int type = 1;

    /**
     * Rows asked for per page by both requests.
     */
    final int PAGE_SIZE = 15;        // 每页条数

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing keys fall back to the teacher mode and a null clazzId.
        isHead = extras.getBoolean("isHead",false);
        clazzId = extras.getString("clazzId",null);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_screen_water;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        // initView must run first because initEvent attaches listeners to the views it finds;
        // initData comes last because it writes to tv_select_two and tv_two and starts the first
        // request into the adapter.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitleBar("筛选", true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        ll_select_month = (LinearLayout) $(R.id.ll_select_month);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        tv_month = (TextView) $(R.id.tv_month);
        ll_select_two = (LinearLayout) $(R.id.ll_select_two);
        tv_select_two = (TextView) $(R.id.tv_select_two);
        tv_two = (TextView) $(R.id.tv_two);
        tv_find = (TextView) $(R.id.tv_find);
        ry_water = (RecyclerView) $(R.id.ry_water);
        mSmartRefresh = (SmartRefreshLayout) $(R.id.ptrFrame);
        ry_water.setLayoutManager(new LinearLayoutManager(mContext));
        statisWaterAdapter = new StatisWaterAdapter(mContext);
        ry_water.setAdapter(statisWaterAdapter);

        // The second filter row starts hidden, so while it stays hidden the class and type pickers
        // cannot open, classId stays null and type stays 1.
        ll_select_two.setVisibility(View.GONE);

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
                if (isHead){ // 班级
                    showPickerViewClass();
                }else{
                    showPickerViewType();
                }
            }
        });
        tv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHead){ // 班级
                    // The head query needs at least one of month or class; the teacher query below
                    // needs a month.
                    if (month == null && classId == null){
                        mToast.showMessage("请选择筛选条件");
                        return;
                    }
                    // Going back to page 1 makes onSuccess replace the list instead of appending
                    // to it.
                    page = 1;
                    setHeaderWater(page);
                }else{
                    if (month == null ){
                        mToast.showMessage("请选择筛选条件");
                        return;
                    }
                    page = 1;
                    setTeacherWater(page);
                }
            }
        });
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {  // 刷新监听
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                if (isHead){ // 班级
                    setHeaderWater(page);
                }else{
                    setTeacherWater(page);
                }
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {  // 加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request and is lowered again if it fails, so the
                // next load-more asks for the same page.
                page++;
                if (isHead){ // 班级
                    setHeaderWater(page);
                }else{
                    setTeacherWater(page);
                }
            }
        });
    }

    private void initData() {
        startDate = Calendar.getInstance();
        endDatess = Calendar.getInstance();
        // The same row is labelled as a class choice in head mode and as a flow-type choice
        // otherwise.
        if (isHead){ // 班级
            tv_select_two.setText("选择班级");
            tv_two.setHint("请选择班级");
            initGrade();
        }else{
            tv_select_two.setText("选择流水");
            tv_two.setHint("请选择流水");
            // The order matters: showPickerViewType maps "订餐" to type 1 and every other entry to
            // type 2.
            typeList.add("订餐");
            typeList.add("看我");
        }

        // Loads page 1 right away, with month still null.
        if (isHead){ // 班级 管理层默认
            setHeaderWater(page);
        }else {
            setTeacherWater(page);    // 老师
        }
    }
    /**
     *   初始化年级
     */
    private List<String> gradeList = new ArrayList<>();
    /**
     * Parallel to gradeList: one index gives a class name there and its id here, because initGrade
     * adds to both lists together.
     */
    private List<String> gradeId = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    private void initGrade() {
        ApiUser.leaderGetGradeList(mContext, new ApiBase.ResponseMoldel<List<GradeListModel>>() {

            @Override
            public void onSuccess(List<GradeListModel> moudels) {
                // Flattens the classes of every grade, in grade order. For example, a grade with 2
                // classes followed by a grade with 1 class gives 3 entries, and index 2 is the
                // second grade's class. On failure both lists stay empty.
                for (int i = 0; i < moudels.size(); i++) {
                    List<GradeListModel.ClazzVOListBean> clazzVOList = moudels.get(i).getClazzVOList();
                    for (int j = 0; j < clazzVOList.size(); j++) {
                        gradeList.add(clazzVOList.get(j).getName());
                        gradeId.add(clazzVOList.get(j).getId());
                    }
                }
            }

            @Override
            public void onFailure(int status, String msg) {
            }
        });
    }

    /**
     *  选择班级
     */
    private int currentSelectIndexIncome = 0;
    private void showPickerViewClass() {
        // The stored index preselects the last choice when the picker opens again.
        PickerViewUtil.showOptionsPickerView(mContext, gradeList, currentSelectIndexIncome, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentSelectIndexIncome = options1;
                String text = gradeList.get(options1);
                tv_two.setText(text);
                // Reads the id at the same index as the shown name.
                classId = gradeId.get(options1);
            }
        });
    }

    private int currentSelectTypeIndexIncome = 0;
    private void showPickerViewType() {
        PickerViewUtil.showOptionsPickerView(mContext, typeList, currentSelectTypeIndexIncome, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentSelectTypeIndexIncome = options1;
                String text = typeList.get(options1);
                tv_two.setText(text);
                // Compares the shown text, not the index, to pick the request type.
                if (text.equals("订餐")){
                    type = 1;
                }else{
                    type = 2;
                }
            }
        });
    }

    /**
     *  年月选择器
     */
    private void showMonthView() {
        // Resets the lower bound each time the picker opens; the upper bound is the time set in
        // initData.
        startDate.set(2000, 0, 1);
        endDatess.getTime();
        PickerViewUtil.getMonthPickerView(mContext,  startDate, endDatess, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // A pick is formatted as a four-digit year, a dash and a two-digit month, e.g. the
                // fifth month gives "…-05".
                endDate = dateToStrLong(date);
                tv_month.setText(endDate);
                month = endDate;
            }
        }).show();
    }

    public static String dateToStrLong(java.util.Date dateDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        String dateString = dateFormat.format(dateDate);
        return dateString;
    }

    /**
     *  老师流水
     */
    private void setTeacherWater(int page) {
        ApiStatis.pageAllOrder(mContext, type, page, PAGE_SIZE, month, clazzId,
                new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
                    @Override
                    public void onFailure(int status, String msg) {
                        // The counter is lowered only for load-more pages and only if no refresh
                        // or query has reset it since. For example, the field is 3 and the request
                        // for page 3 fails, so the field goes back to 2. If a refresh had already
                        // set the field to 1, then 1 ≠ 3 and it is left alone.
                        if (page > 1 && ScreenLeaderWaterActivity.this.page == page) ScreenLeaderWaterActivity.this.page--;
                        mSmartRefresh.finishLoadMore();
                        mSmartRefresh.finishRefresh();
                    }

                    @Override
                    public void onSuccess(StatisWaterResultMoudel moudel) {
                        // Uses the page that was requested (the parameter), not the shared field,
                        // which may have moved since.
                        if (page == 1){
                            // An empty first page switches to the empty view and leaves the
                            // adapter untouched.
                            if (moudel.getDatas().size() <= 0){
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            }else{
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                statisWaterAdapter.setList(moudel.getDatas());
                            }
                        }else{
                            // Pages after the first are appended to the rows already shown.
                            statisWaterAdapter.addList(moudel.getDatas());
                        }
                        statisWaterAdapter.notifyDataSetChanged();
                        // Both indicators are finished because the same callback serves the
                        // refresh and the load-more gestures.
                        mSmartRefresh.finishLoadMore();
                        mSmartRefresh.finishRefresh();
                    }
                });
    }

    /**
     *  管理层流水
     */
    private void setHeaderWater(int page) {
        // Same paging and result handling as setTeacherWater, but with no type, and with the
        // picked classId instead of the clazzId extra.
        ApiStatis.pageOrder(mContext, page, PAGE_SIZE, month, classId,
                new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
                    @Override
                    public void onFailure(int status, String msg) {
                        // Same rule as the teacher request: only a failed load-more page still
                        // current in the field is stepped back.
                        if (page > 1 && ScreenLeaderWaterActivity.this.page == page) ScreenLeaderWaterActivity.this.page--;
                        mSmartRefresh.finishLoadMore();
                        mSmartRefresh.finishRefresh();
                    }

                    @Override
                    public void onSuccess(StatisWaterResultMoudel moudel) {
                        if (page == 1){
                            if (moudel.getDatas().size() <= 0){
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            }else{
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                statisWaterAdapter.setList(moudel.getDatas());
                            }
                        }else{
                            statisWaterAdapter.addList(moudel.getDatas());
                        }
                        statisWaterAdapter.notifyDataSetChanged();
                        mSmartRefresh.finishLoadMore();
                        mSmartRefresh.finishRefresh();
                    }
                });
    }
}
