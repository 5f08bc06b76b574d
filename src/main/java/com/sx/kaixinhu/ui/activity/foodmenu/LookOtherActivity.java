/*
 * Lists the meal packages offered for a given date, loaded from ApiFoodMenu into a RecyclerView
 * adapter. A MultiStateView switches between loading, content, empty and error states. A bottom
 * bar, hidden when the screen is opened with ifPush of 1, holds an update link. That link opens a
 * dialog whose tip text comes from the text template API and whose confirm button leads to the
 * order list. Views are looked up first, then click handlers attached, then data requested,
 * because each step uses fields the previous one sets.
 */
package com.sx.kaixinhu.ui.activity.foodmenu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.LookOtherModel;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.adapter.LookOhterAdapter;
import com.lorbera.framework.utils.NoDoubleListener;

import java.util.List;

public class LookOtherActivity extends BaseActivity {
    private MultiStateView multiStateView;
    private ImageView im_back;
    private RelativeLayout rl_bottom;
    private TextView tv_update;
    private RecyclerView ry_other;
    private AlertDialog rulesDialog;
    private String currentDate;
    private LookOhterAdapter lookOhterAdapter;
    /**
     * A value of 1 hides the bottom bar. Any other value, including the default 0 when the extra
     * is absent, shows it.
     */
    private int ifPush;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_look_other;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        currentDate = extras.getString("currentDate");
        ifPush = extras.getInt("ifPush", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        // The empty-state text is set once here because the same empty view is reused on every
        // load.
        View view = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView emptyMsg = view.findViewById(R.id.emptyMsg);
        emptyMsg.setText("暂无推荐套餐");

        im_back = (ImageView) $(R.id.im_back);
        rl_bottom = (RelativeLayout) $(R.id.rl_bottom);
        tv_update = (TextView) $(R.id.tv_update);
        ry_other = (RecyclerView) $(R.id.ry_other);
        ry_other.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the date at construction and its rows later through setOtherModels.
        lookOhterAdapter = new LookOhterAdapter(mContext, currentDate);
        ry_other.setAdapter(lookOhterAdapter);
    }

    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // NoDoubleListener filters repeated taps, so one tap opens one dialog.
        tv_update.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showUpdateRules();
            }
        });
    }

    private void showUpdateRules() {
        View view = View.inflate(mContext, R.layout.dialog_update_package, null);
        // A new dialog is built on each call and replaces the previous reference in rulesDialog.
        // Outside touches are disabled, so only its own buttons close it.
        rulesDialog = new AlertDialog.Builder(mContext).setView(view).create();
        rulesDialog.show();
        rulesDialog.setCanceledOnTouchOutside(false);
        rulesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rulesDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        // The tip text loads after the dialog is already showing. On failure the content is left
        // blank rather than showing the error.
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel list) {
                tv_content.setText(list.getUpgradeTips());
            }

            @Override
            public void onFailure(String code, String msg) {
                tv_content.setText("");
            }
        });

        // Opens the order list with orderType 0, then closes the dialog.
        tv_yes.setOnClickListener(view12 -> {
            Intent intent = new Intent(mContext, MyOrderListActivity.class);
            intent.putExtra("orderType", 0);
            startActivity(intent);
            rulesDialog.cancel();
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rulesDialog.cancel();
            }
        });
    }

    private void initData() {
        if (ifPush == 1) {
            rl_bottom.setVisibility(View.GONE);
        } else {
            rl_bottom.setVisibility(View.VISIBLE);
        }
        // The loading state is set on every call, including retries, so the previous content or
        // error view is covered while the request runs.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiFoodMenu.getOtherFoodMenuList(mContext, currentDate, new ApiBase.ResponseMoldel<List<LookOtherModel>>() {
            @Override
            public void onSuccess(List<LookOtherModel> data) {
                // An empty list switches to the empty state and leaves the adapter's previous rows
                // untouched.
                if (data.size() > 0) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    lookOhterAdapter.setOtherModels(data);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                View errorLoad = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
                // A retry handler is attached after each failure and re-runs initData, which also
                // reapplies the bottom-bar visibility.
                errorLoad.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }
        });
    }

}
