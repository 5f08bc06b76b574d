/*
 * Lists food-tracing records with a start/end date filter and opens the detail screen for a tapped
 * record. Each date field opens a DatePickerDialog whose result is kept as a "yyyy-MM-dd" string;
 * the start can never be after today, and the end must fall on or after the start, within 19 days
 * of it and not after today. Picking a start only checks or clears the end, while picking an end
 * with a start already set resets the paged list and reloads from page 1. Paging, pull-to-refresh
 * and load-more are handled by PullRefreshAndLoadMoreHelper, which calls loadData with each page
 * to fetch.
 */
package com.sx.kaixinhu.ui.activity.source;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.model.FoodSourceMoudel;
import com.sx.kaixinhu.ui.adapter.SourceAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SourceListActivity extends BaseActivity {

    private TextView tv_start_time;
    private TextView tv_end_time;
    private RecyclerView ry_food_source;

    final int PAGE_SIZE = 15;
    private PullRefreshAndLoadMoreHelper<SourceAdapter> mPLHelper;
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private SourceAdapter sourceAdapter;
    /**
     * Chosen dates as "yyyy-MM-dd" strings; null until picked, and endTime goes back to null when
     * a new start makes it invalid.
     */
    private String endTime;
    private String startTime;
    /**
     * Parses the stored date strings back to midnight in the default time zone, so the millisecond
     * comparisons below compare whole days.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Largest allowed span from start to end: 19 days, 19 × 86,400,000 = 1,641,600,000 ms, which
     * still fits in an int.
     */
    int TIME_MILLIS_FIFTEEN = 19 * 24 * 60 * 60 * 1000;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_source_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitleBar("食材溯源", true);

        tv_start_time = $(R.id.tv_start_time);
        tv_end_time = $(R.id.tv_end_time);

        ry_food_source = $(R.id.ry_food_source);

        ry_food_source.setLayoutManager(new LinearLayoutManager(mContext));

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        multiStateView = $(R.id.multiStateView);

        ptrFrame = $(R.id.ptrFrame);

    }

    private void initEvent() {

        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //设置开始时间
                getPickupTime(tv_start_time, tv_end_time, true);
            }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置结束时间

                getPickupTime(tv_start_time, tv_end_time, false);

            }
        });

    }

    /**
     * Opens a date picker for either field, preset to that field's earlier choice or to today; for
     * the end field, the selectable range depends on the chosen start.
     */
    private void getPickupTime(TextView tv_start_time, TextView tv_end_time,
                               final boolean isStratTime) {

        Calendar calendar = getCalendar(isStratTime);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 新建一个DatePickerDialog实例，并把它显示出来。

        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Builds a zero-padded date; DatePicker months are 0-based, so monthOfYear 2 with
                // dayOfMonth 5 gives "-03-05", and monthOfYear 10 with day 12 gives "-11-12".
                String allTime = String.valueOf(year) + "-" +
                        (monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1)) : monthOfYear + 1) + "-" +
                        (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);

                if (isStratTime) {
                    tv_start_time.setText(allTime);
                } else {
                    tv_end_time.setText(allTime);
                }

                // A new start can invalidate an end that is already chosen; the end is cleared
                // rather than moved, and nothing reloads until an end is picked again.
                if (isStratTime) {
                    startTime = allTime;
                    try {
                        if (!TextUtils.isEmpty(endTime)) {
                            long end = simpleDateFormat.parse(endTime).getTime();
                            long start = simpleDateFormat.parse(startTime).getTime();
                            // End earlier than the new start, e.g. an end on the 3rd when the
                            // start is moved to the 10th.
                            if (end < start) {
                                endTime = null;
                                tv_end_time.setText("");
                            }
                            // Span too long: an end 20 days after the start is 1,728,000,000 ms
                            // away, above the 1,641,600,000 limit, so it is cleared; an end
                            // exactly 19 days after is kept.
                            if (end - start > TIME_MILLIS_FIFTEEN) {
                                endTime = null;
                                tv_end_time.setText("");
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Only an end date triggers a reload, and only when a start is present;
                    // resetView clears the current rows before page 1 is requested.
                    endTime = allTime;
                    if (!TextUtils.isEmpty(startTime)) {
                        mPLHelper.resetView();
                        mPLHelper.loadingStart(1);
                    }
                }
            }
        }, year, month, day);

        DatePicker datePicker = dialog.getDatePicker();
        if (isStratTime) { //如果是开始时间  开始时间不可晚于系统时间
            datePicker.setMaxDate(System.currentTimeMillis());
        } else { //如果是结束时间
            // With no start chosen yet, the end is only capped at today.
            if (TextUtils.isEmpty(startTime)) {
                datePicker.setMaxDate(System.currentTimeMillis());
            } else {
                try {
                    long time = simpleDateFormat.parse(startTime).getTime();
                    datePicker.setMinDate(time);//最小日期

                    // Example: a start 5 days ago gives a cap of today, while a start 30 days ago
                    // gives a cap of that start plus 19 days.
                    long min = Math.min(time + TIME_MILLIS_FIFTEEN, System.currentTimeMillis());  //开始时间加上最大间隔与当前日期取较早者
                    datePicker.setMaxDate(min);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        dialog.show();
    }

    /**
     * Returns today unless the matching field already holds a date, in which case the picker opens
     * on that date; a parse failure leaves it at today.
     */
    private Calendar getCalendar(boolean isStratTime) {
        Calendar calendar = Calendar.getInstance();
        if (isStratTime) {
            if (!TextUtils.isEmpty(startTime)) {
                try {
                    calendar.setTime(simpleDateFormat.parse(startTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(endTime)) {
                try {
                    calendar.setTime(simpleDateFormat.parse(endTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return calendar;
    }

    public void initData() {
        sourceAdapter = new SourceAdapter(mContext);

        sourceAdapter.setOnItemClickListener(new SourceAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, SourceDetailActivity.class);
                // The position indexes the adapter's current list; that item's id becomes the
                // "sourceId" extra read by SourceDetailActivity.
                FoodSourceMoudel foodSourceMoudel = sourceAdapter.getList().get(position);
                intent.putExtra("sourceId", foodSourceMoudel.getId());
                startActivity(intent);
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, ry_food_source, sourceAdapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public void loadListData(int page) {
                        loadData(page);
                    }

                    @Override
                    public boolean checkCanDoRefresh() {
                        return true;
                    }

                });

        // The helper drives the first-load and failure states through multiStateView and appends a
        // load-more footer; loadingStart(1) then requests the first page.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();

        mPLHelper.loadingStart(1);
    }


    /**
     * Called by the helper with the page number to load (1 on the first load and after a new end
     * date); it shows the loading dialog.
     */
    private void loadData(int page) {
        mDialog.showLoadingDialog();
    }

}
