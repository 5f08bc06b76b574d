/*
 * Shows the user's collected news as a paged list with pull-to-refresh, topped by a header row of
 * tags. initViewsAndEvents wires a NewsListAdapter into a PullRefreshAndLoadMoreHelper. The
 * helper's listener calls loadData with a page index, and loadData fetches PAGE_SIZE items and
 * hands them back with the server total. The tag header is filled separately through getTagsData
 * and setTopView. Event-bus codes re-run the matching load, and a result from the news detail
 * screen updates one row's like count in place without reloading.
 */
package com.sx.kaixinhu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.NewsModel;
import com.lorbera.news.model.NewsTotalModel;
import com.lorbera.news.model.TagNewsModel;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.news.ui.TagDetailActivity;
import com.lorbera.news.ui.TagListActivity;
import com.lorbera.news.ui.adapter.NewsListAdapter;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.sx.kaixinhu.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserCollectedActivity extends BaseActivity {
    String TAG = "collected_test";

    private NewsListAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<NewsListAdapter> mPLHelper;

    private RecyclerView mRecyclerview;

    private LinearLayout ll_head;
    private LinearLayout ll_tag;
    private LinearLayout ll_see_all;


    /**
     * Items requested per page; loadData passes this same value to the server and to the helper,
     * so both use one page size. With a total of 45, pages 1 to 3 hold 20, 20 and 5 items.
     */
    final int PAGE_SIZE = 20;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_collected;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("收藏", true);
        mTitleBarView.setBackgroundResource(R.color.title_bar_color_new);

        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TLog.i(TAG, "资讯 -- initViewsAndEvents");

        // ll_head shows or hides the whole header, ll_tag holds the inflated tag views and
        // ll_see_all opens the full tag list.
        ll_head = $(R.id.ll_head);
        ll_tag = $(R.id.ll_tag);
        ll_see_all = $(R.id.ll_see_all);

        mRecyclerview = $(R.id.recyclerview);
        // The 16dp gap between rows is converted to pixels for the current screen density.
        mRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));

        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout mPtrFrameLayout = $(R.id.ptrFrame);

        mAdapter = new NewsListAdapter(mContext);

        mAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Without a role the user has to pick one before opening news details
                if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                    Intent intent = new Intent(mContext, ChangeRoleActivity.class);
                    startActivity(intent);
                } else {
                    // The row position goes to the detail screen so that onActivityResult can find
                    // the same row when the like change comes back.
                    NewsModel model = mAdapter.getList().get(position);
                    NewsDetailActivity.startActivityForResult(UserCollectedActivity.this, model.getId(), position, true);
                }
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext,
                mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed at any scroll state.
                return true;
            }

            @Override
            public void loadListData(int pageIndex) {
                // The helper supplies the page index, starting at 1 for the first load and for
                // refreshes.
                UserCollectedActivity.this.loadData(pageIndex);
            }
        });
        mPLHelper.addPullToRefrensh(mPtrFrameLayout);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);

        // This first request goes through the helper so that a failure can show on the
        // multiStateView set up just above.
        mPLHelper.loadingStart(1);

        // Tags load independently of the list, so either request can finish first.
        getTagsData();
    }

    private void getTagsData() {
        ApiNews.getMyList(mContext, new ApiBase.ResponseModel<List<TagNewsModel>>() {
            @Override
            public void onSuccess(List<TagNewsModel> data) {
                // An empty result hides the entire header instead of leaving an empty row.
                if (ArrayUtil.isEmpty(data)){
                    ll_head.setVisibility(View.GONE);
                }else{
                    setTopView(data);
                    ll_head.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {

            }
        });
    }

    private void setTopView(List<TagNewsModel> data) {
        // Old tag views are cleared first, so a reload after the tag event does not append
        // duplicates.
        ll_tag.removeAllViews();
        // At most three tags are shown in the header
        int num = 0;
        // Five tags give three views and two tags give two, because num caps the loop below.
        if (data.size() > 3) {
            num = 3;
            ll_see_all.setVisibility(View.VISIBLE);
        } else {
            num = data.size();
            ll_see_all.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < num; i++) {
            // The view is inflated without a parent, so the XML root's layout attributes are not
            // applied; the params are therefore set by hand below.
            TextView tag_item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
            tag_item.setText(data.get(i).getName());
            tag_item.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tag_item.setLayoutParams(layoutParams);
            // The listener needs a final copy of the loop index to pick the tag's id and name when
            // clicked.
            int finalI = i;
            tag_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagDetailActivity.startActivity(mContext, "tag", data.get(finalI).getId(),data.get(finalI).getName());
                }
            });
            ll_tag.addView(tag_item);
        }
        // Setting the listener again on each call replaces the previous one instead of stacking
        // it.
        ll_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TagListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadData(int page) {
        TLog.i(TAG_LOG, "loadData() :: page:" + page);
        ApiNews.listNewsCollect(mContext, page, PAGE_SIZE, new ApiBase.ResponseModel<NewsTotalModel>() {
            @Override
            public void onSuccess(final NewsTotalModel model) {
                // The page's items come with the server total and the page size; deciding whether
                // more pages remain is left to the helper.
                mPLHelper.loadingSuccessByTotalCount(model.getList(), model.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                // Only a first-page failure reaches the helper's fail view; a failed later page is
                // just logged, and rows already shown stay in place.
                if (page == 1) {
                    mPLHelper.loadingFail(errorMsg);
                }
                TLog.i(TAG_LOG, "onFailure..  code: " + code + "--- errorMsg: " + errorMsg);
            }
        });
    }

    @Override
    public void onEventMainThread(EventCenter eventCenter) {
        super.onEventMainThread(eventCenter);
        // A null event is ignored after the base class has seen it.
        if (eventCenter != null) {
            switch (eventCenter.getEventCode()) {
                // Collected news changed: reload the list
                case BaseEventConstants.EVENTCODE_NEWS_DETAIL_BACK:
                    // resetView runs before loadingStart(1) so the reload starts again from the
                    // first page.
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                    break;
                // Tags changed: reload the header tags
                case BaseEventConstants.EVENTCODE_TAG_DETAIL_BACK:
                    getTagsData();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Returned from the news detail screen with a like count change
            if (requestCode == NewsDetailActivity.REQUEST_CODE_NEWS_DETAIL) {
                // The defaults -1 and 0 stand for missing extras, and the row is left alone unless
                // both values are present. For example, a count of 10 with likeChangedNum -1
                // becomes 9, and only that row is redrawn.
                int position = data.getIntExtra("position", -1);
                int likeChangedNum = data.getIntExtra("likeChangedNum", 0);
                if (position != -1 && likeChangedNum != 0) {
                    NewsModel model = mAdapter.getList().get(position);
                    model.setLikeCount(model.getLikeCount() + likeChangedNum);
                    mAdapter.dataSetChangeItemChanged(position);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The event is posted after the base handling of back, letting subscribers react to this
        // screen closing.
        EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_SCHOOL_LIFE_BACK));
    }

}
