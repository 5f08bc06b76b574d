/*
 * Lists the tags the user follows in a wrapping flexbox grid, fetched through ApiNews.getMyList
 * when the screen is created. Tapping a tag opens TagDetailActivity in tag mode with that tag's id
 * and name. Leaving that detail screen posts EVENTCODE_TAG_DETAIL_BACK, and onEventMainThread
 * responds by calling getTagsData again, so follow changes made there show up here.
 */
package com.lorbera.news.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.news.R;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.TagNewsModel;
import com.lorbera.news.ui.adapter.TagAdapter;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TagListActivity extends BaseActivity {
    private TagAdapter mAdapter;
    private RecyclerView mRecyclerview;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_tag_list;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我关注的标签", true);

        mRecyclerview = $(R.id.recyclerview);

        // ROW direction lays tags out left to right and wraps them onto new lines; FLEX_START
        // packs each line against its start edge.
        final FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        mRecyclerview.setLayoutManager(layoutManager);
        // 20dp is converted to pixels for the current screen density before it reaches the
        // decoration.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 20)));

        // 嵌套滚动关闭
        mRecyclerview.setNestedScrollingEnabled(false);

        mAdapter = new TagAdapter(mContext);
        mAdapter.setmOnItemClickListener(new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Both the id and the name come from the adapter's current list at the tapped
                // position, and TYPE puts the detail screen into tag mode.
                TagDetailActivity.startActivity(mContext, TagDetailActivity.TYPE, mAdapter.getList().get(position).getId(), mAdapter.getList().get(position).getName());
            }
        });
        mRecyclerview.setAdapter(mAdapter);
        getTagsData();
    }

    /**
     * The adapter list is replaced on every success, so a repeat call after returning from a
     * detail screen does not append duplicates.
     */
    private void getTagsData() {
        ApiNews.getMyList(mContext, new ApiBase.ResponseModel<List<TagNewsModel>>() {

            @Override
            public void onSuccess(List<TagNewsModel> data) {
                // A null or empty result clears the tags already shown.
                if (!ArrayUtil.isEmpty(data)) {
                    mAdapter.setList(data);
                } else {
                    mAdapter.setList(new ArrayList<TagNewsModel>());
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // On failure the adapter keeps whatever it showed before, and the message is
                // toasted.
                ToastUtils.s(mContext, msg);
            }
        });
    }

    /**
     * Adds space above each item only. Left, right and bottom offsets stay zero, so tags on the
     * same line sit side by side without gaps from this decoration.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = space;
        }
    }

    /**
     * Only EVENTCODE_TAG_DETAIL_BACK triggers a reload; null events and all other codes are
     * ignored.
     */
    @Override
    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null && event.getEventCode() == BaseEventConstants.EVENTCODE_TAG_DETAIL_BACK) {
            getTagsData();
        }
    }
}
