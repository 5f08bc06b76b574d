/*
 * Inflates its layout and logs each visibility change under TAG through TLog. initViewsAndEvents
 * and loadData have empty bodies, so the layout is shown without data.
 */
package com.sx.kaixinhu.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.utils.TLog;
import com.sx.kaixinhu.R;

/**
 * 我的--我的收藏--TAG-活动
 */
public class UserCollectedActiveFragment extends BaseLazyFragment {

    String TAG = "collected_test";
    private RecyclerView mRecyclerview;
    private int PAGE_SIZE = 10;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_user_colected_active;
    }

    @Override
    protected void onFirstUserVisible() {
        TLog.i(TAG, "活动 -- onFirstUserVisible");

    }

    @Override
    protected void onUserVisible() {
        TLog.i(TAG, "活动 -- onUserVisible");
    }

    @Override
    protected void onUserInvisible() {
        TLog.i(TAG, "活动 -- onUserInvisible");

    }


    @Override
    protected void initViewsAndEvents() {


    }

    private void loadData(int currentPage) {


    }


}
