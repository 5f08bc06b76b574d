/*
 * Lists the current user's downloads in a pull-to-refresh view and lets the user select items and
 * delete them. The saved list is stored per user id. Loading goes from the list helper to
 * loadData, whose callback hands the list back to the helper. The adapter's state field switches
 * between browsing (0) and editing (1), and updateState keeps the title text and the delete button
 * in step with it.
 */
package com.lorbera.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.DownloadPreferences;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DownloadModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.adapter.DownloadAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownLoadActivity extends BaseActivity {

    DownloadAdapter adapter;
    MultiStateView multiStateView;
    PtrClassicFrameLayout ptrFrame;
    RecyclerView recyclerView;
    PullRefreshAndLoadMoreHelper listHelper;
    Button deleteBtn;
    UserModel userModel;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DownLoadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_download;
    }

    @Override
    protected void initViewsAndEvents() {

        initTitleBar("我的下载", true);
        mTitleBarView.setRightText("编辑", changeModeClick);

        userModel = UserPreferences.getUserInfo();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        deleteBtn = (Button) findViewById(R.id.delete);
        deleteBtn.setOnClickListener(clickListener);

        // The adapter can use this callback to force a full reload: it clears the helper's view
        // and restarts from page 1.
        adapter = new DownloadAdapter(this, userModel.getUserId(), new Runnable() {
            @Override
            public void run() {
                listHelper.resetView();
                listHelper.loadingStart(1);
            }
        });

        // This call runs before listHelper exists. That works because updateState touches only the
        // title bar, the delete button and the adapter.
        updateState();

        listHelper = new PullRefreshAndLoadMoreHelper(mContext,
                recyclerView, adapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                // The page index is ignored, so every load returns the whole saved list as page 1.
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }

        });
        listHelper.addPullToRefrensh(ptrFrame);
        listHelper.setFirstLoadingAndFailViewDefault(multiStateView);

        // 空数据状态的视图
        TextView emptyMsg = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        if (emptyMsg != null) {
            emptyMsg.setText("还没有下载数据");
        }

        listHelper.loadingStart(1);

    }

    View.OnClickListener changeModeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Toggles the edit mode. Any value other than 0 counts as editing and flips back to 0.
            if (adapter.state == 0) {
                adapter.state = 1;
            } else {
                adapter.state = 0;
            }
            updateState();

        }
    };

    public void updateState() {
        if (adapter.state == 0) {
            mTitleBarView.getRightTextView().setText("编辑");
            deleteBtn.setVisibility(View.GONE);
            adapter.dataSetChange();
        } else {

            mTitleBarView.getRightTextView().setText("取消");
            deleteBtn.setVisibility(View.VISIBLE);

            adapter.dataSetChange();

        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.delete) {
                deleteList();
            }
        }
    };

    public void deleteList() {
        // Rebuilds the list from storage rather than from the adapter's rows. An entry is kept if
        // its URL has no value in selectUrls; otherwise its file is removed from disk if it
        // exists. Example: with A, B and C stored and B selected, newData is A and C, and B's file
        // is deleted.
        List<DownloadModel> oldList = DownloadPreferences.getList(userModel.getUserId());
        Map<String, String> selectUrls = adapter.selectUrls;

        List<DownloadModel> newData = new ArrayList<>();
        for (DownloadModel model : oldList) {
            if (selectUrls.get(model.getUrl()) == null) {
                newData.add(model);
            } else {
                File file = new File(model.getPath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        DownloadPreferences.setList(userModel.getUserId(), newData);
        // The selection is cleared and the mode reset before reloading, so the trimmed list
        // reappears in browse mode.
        adapter.state = 0;
        adapter.selectUrls.clear();
        updateState();
        listHelper.resetView();
        listHelper.loadingStart(1);
    }

    public void loadData() {

        DownloadPreferences.getList(userModel.getUserId(), new DownloadPreferences.CallbackList() {
            @Override
            public void onLoadSuccess(List<DownloadModel> list) {
                // A null result is replaced with an empty list, so the helper is never handed
                // null.
                if (list == null) {
                    list = new ArrayList<>();
                }
                listHelper.loadingSuccess(list, 1);
            }
        });
    }

}
