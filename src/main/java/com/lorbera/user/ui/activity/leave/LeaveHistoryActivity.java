/*
 * Lists past leave records page by page and opens a detail screen when a record is tapped. A year
 * heading sits over the first record of each year. update fetches the page held in the page field,
 * and page 1 clears the list first. Pull-to-refresh resets page to 1, while load-more just calls
 * update again. After each page is added, titleShow scans the whole list again, and each row's
 * month string is parsed as yyyy-MM for both the headings and the detail title.
 */
package com.lorbera.user.ui.activity.leave;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.PageOrderLeaveModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.LeaveHistoryAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LeaveHistoryActivity extends BaseActivity {

    private List<PageOrderLeaveModel.Datas> list = new ArrayList<>();

    private LeaveHistoryAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MultiStateView multiStateView;
    /**
     * Next page to fetch. It starts at 1, increases after each response handled as content, and
     * refresh sets it back to 1.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leave_history;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();

        update();
    }

    private void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBar("历史记录", true);

        mTitleBarView.setBackgroundColor(Color.parseColor("#F5F6F7"));
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        // The empty-state message is set once here; that view shows when the first page comes back
        // empty.
        TextView emptyView = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        emptyView.setText("暂无历史记录");
        refreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new LeaveHistoryAdapter(list));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 20)));
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PageOrderLeaveModel.Datas bean =list.get(position);
                Intent intent = new Intent(mContext, LeaveRecordDetailActivity.class);
                // The record's order goes over as "bean", and the title joins the formatted month,
                // the name, "-" and the identity.
                intent.putExtra("bean", bean.getOrder());
                intent.putExtra("titleName",dateChange(bean.getMonth())+bean.getName()+"-"+bean.getIdentity());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Refresh turns load-more back on, which an earlier empty page may have switched
                // off.
                refreshLayout.setNoMoreData(false);
                update();
            }
        });

    }
    private String dateChange(String data) {
        // If parsing fails, date keeps the current date, so the title shows the current year and
        // month.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        try {
            date = dateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, hence the +1. The output has no leading zero, so month 03
        // becomes 3月.
        int month = calendar.get(Calendar.MONTH)+1;
        int year= calendar.get(Calendar.YEAR);
        return year+"年"+month+"月";
    }
    private void update() {
        // A first-page load clears the old rows and notifies the adapter before the request, so a
        // refresh never shows old and new rows together.
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
            mDialog.showLoadingDialog();
        }

        String status = "2";
        ApiPackagePay.pageOrderLeave(mContext, page , status,new ApiBase.ResponseMoldel<PageOrderLeaveModel>() {
            @Override
            public void onSuccess(PageOrderLeaveModel data) {
                // Both finish calls run on every response, so whichever gesture started the load
                // stops its indicator.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                mDialog.closeDialog();

                // A null response shows the empty state on any page, while an empty list does so
                // only on page 1.
                if (data == null || (page == 1 && data != null && ArrayUtil.isEmpty(data.getDatas()))) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                if (data != null) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    list.addAll(data.getDatas());
                    // Headings are recomputed over the whole list, not only the new page, because
                    // a new page may start a new year or continue the last one.
                    titleShow(list);
                    adapter.notifyDataSetChanged();

                    page++;
                    // page is at least 2 after the increment, so any empty page reaching here is a
                    // later page, and it turns off further load-more.
                    if (page != 1 && ArrayUtil.isEmpty(data.getDatas())) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure page stays unchanged, so the next load-more asks for the same page
                // again.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                mDialog.closeDialog();
                mToast.showMessage(errorMsg);
            }

        });
    }

    /**
     * Each flag is reset first because the list is scanned again after every page. For example,
     * rows from years Y, Y, Z get headings on rows 0 and 2, with year set to Y and Z.
     */
    private void titleShow(List<PageOrderLeaveModel.Datas> dataModels) {
        for (int i = 0; i < dataModels.size(); i++) {
            dataModels.get(i).setShowTitle(false);
            if (i == 0) {
                dataModels.get(i).setShowTitle(true);
                dataModels.get(i).setYear(getYear(dataModels.get(i).getMonth())+"");
            } else {
                if (getYear(dataModels.get(i).getMonth()) != getYear(dataModels.get(i - 1).getMonth())) {//与上一条不是同一年时显示年份标题
                    dataModels.get(i).setShowTitle(true);
                    dataModels.get(i).setYear(getYear(dataModels.get(i).getMonth())+"");
                }
            }
        }
    }

    /**
     * Uses the same yyyy-MM parsing as dateChange and falls back to the current year on failure;
     * the string is parsed afresh on every call.
     */
    private int getYear(String data) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        try {
            date = dateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
