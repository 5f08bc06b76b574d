/*
 * Shows the students of one class who have not paid for a given month, in a six-column grid, and
 * lets the user close the host screen. getInstance packs the month, class id and class name into
 * the arguments, and initViewsAndEvents reads them back before anything loads. update clears the
 * grid, shows the loading state and requests the unpaid students. On return it shows either the
 * grid with a count title or the empty state with a message.
 */
package com.lorbera.user.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.UnpaidPaymentStudentModel;
import com.lorbera.user.ui.adapter.UnpaidFeeStatisticsAdapter;

import java.util.ArrayList;
import java.util.List;

public class UnpaidFeeStatisticsFragment extends BaseLazyFragment {

    /**
     * The fragment should be created through getInstance, because initViewsAndEvents reads all
     * three values from the arguments.
     */
    public static UnpaidFeeStatisticsFragment getInstance(String month, String classId, String className) {
        UnpaidFeeStatisticsFragment fragment = new UnpaidFeeStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("month", month);
        bundle.putString("classId", classId);
        bundle.putString("className", className);
        fragment.setArguments(bundle);
        return fragment;
    }

    public UnpaidFeeStatisticsFragment() {
    }

    private UnpaidFeeStatisticsAdapter adapter;
    private TextView title;
    private MultiStateView multiStateView;
    private TextView tvEmptyMsg;
    private RecyclerView recyclerView;
    /**
     * The adapter is built from this list; update clears and refills it and then notifies the
     * adapter.
     */
    private List<UnpaidPaymentStudentModel> list = new ArrayList<>();
    private String month;
    private String classId;
    private String className;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_unpaid_fee_statistics;
    }

    @Override
    protected void initViewsAndEvents() {
        classId = getArguments().getString("classId");
        className = getArguments().getString("className");
        month = getArguments().getString("month");
        initView();
        update();
    }

    private void initView() {
        title = (TextView) $(R.id.title);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        View viewFailed = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        // The message text sits inside the empty-state view. Both failure and "everyone has paid"
        // reuse this view, each with its own text.
        tvEmptyMsg = (TextView) viewFailed.findViewById(R.id.emptyMsg);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6));
        adapter = new UnpaidFeeStatisticsAdapter(list);
        recyclerView.setAdapter(adapter);

        // Closing finishes the whole host activity, not just this fragment.
        $(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void update() {
        // Old rows are cleared before the request, so a repeat call does not add duplicates when
        // results arrive.
        list.clear();
        adapter.notifyDataSetChanged();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiFoodMenu.getUnpaidPaymentStudent(mContext, month, classId, new ApiBase.ResponseMoldel<List<UnpaidPaymentStudentModel>>() {
            @Override
            public void onFailure(int errorCode, String errorString) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                // Null-checked because the empty-state layout may not contain the message view.
                if (tvEmptyMsg != null) {
                    tvEmptyMsg.setText(errorString);
                }
            }

            @Override
            public void onSuccess(List<UnpaidPaymentStudentModel> sdata) {
                if (!ArrayUtil.isEmpty(sdata)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // The title count comes from the result size; for a class named "Class 2" with
                    // three results it reads "Class 2未缴费(3人)".
                    title.setText(className + "未缴费(" + sdata.size() + "人)");
                    list.addAll(sdata);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null result is treated as "everyone has paid", not as an error.
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    if (tvEmptyMsg != null) {
                        tvEmptyMsg.setText("当前班级已全部缴费，暂无未缴费人数");
                    }
                }
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }
}
