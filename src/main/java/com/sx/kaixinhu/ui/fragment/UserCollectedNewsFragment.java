/*
 * Shows the signed-in user's collected news as a paged, pull-to-refresh list, with a header of up
 * to three tags from the user's tag list above it. initViewsAndEvents builds the adapter and a
 * PullRefreshAndLoadMoreHelper that calls loadData with a page index, then requests the tags at
 * once. The first news page is requested only in onFirstUserVisible. Events sent back from detail
 * screens either reload the tags or reset the list and reload page 1, and a matching activity
 * result patches one item's like count in place.
 */
package com.sx.kaixinhu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.NewsModel;
import com.lorbera.news.model.NewsTotalModel;
import com.lorbera.news.model.TagNewsModel;
import com.lorbera.news.ui.TagDetailActivity;
import com.lorbera.news.ui.TagListActivity;
import com.lorbera.news.ui.adapter.NewsListAdapter;
import com.sx.kaixinhu.R;

import de.greenrobot.event.Subscribe;

import java.util.List;

public class UserCollectedNewsFragment extends BaseLazyFragment {

    private RecyclerView mRecyclerview;
    private NewsListAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<NewsListAdapter> mPLHelper;

    String TAG = "collected_test";
    /**
     * The same value is sent as the request's page size and passed to the helper alongside the
     * server's total, so both sides count pages the same way.
     */
    final int PAGE_SIZE = 20;

    /**
     * Wraps the whole tag header; getTagsData shows it only when at least one tag comes back.
     */
    private LinearLayout ll_head;
    private LinearLayout ll_tag;
    /**
     * Shown only when there are more than three tags, since at most three are drawn in ll_tag.
     */
    private LinearLayout ll_see_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.i(TAG, "资讯 -- onCreate");
    }

    @Override
    protected void initViewsAndEvents() {
        TLog.i(TAG, "资讯 -- initViewsAndEvents");
        ll_head = $(R.id.ll_head);
        ll_tag = $(R.id.ll_tag);
        ll_see_all = $(R.id.ll_see_all);

        mRecyclerview = $(R.id.recyclerview);
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout mPtrFrame = $(R.id.ptrFrame);

        mAdapter = new NewsListAdapter(mContext);
        mAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // The helper drives paging by calling loadListData with a page index; checkCanDoRefresh
        // returning true lets a pull start a refresh at any time.
        mPLHelper = new PullRefreshAndLoadMoreHelper<NewsListAdapter>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                loadData(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(mPtrFrame);
        // multiStateView is handed to the helper for the first-load and failure states.
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);

        // Tags load as soon as the views exist, while the news list waits for the fragment to
        // become visible.
        getTagsData();
    }

    private void getTagsData() {

        // onFailure is empty, so a failed request leaves the header as it was.
        ApiNews.getMyList(mContext, new ApiBase.ResponseModel<List<TagNewsModel>>() {
            @Override
            public void onSuccess(List<TagNewsModel> data) {
                if (ArrayUtil.isEmpty(data)) {
                    ll_head.setVisibility(View.GONE);
                } else {
                    setTopView(data);
                    ll_head.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(String code, String errorMsg) {

            }
        });
    }

    private void setTopView(final List<TagNewsModel> data) {

        // Clears earlier chips so a repeat call, such as the one after returning from tag detail,
        // does not stack duplicates.
        ll_tag.removeAllViews();

        int childCount;
        // For example, 5 tags give 3 chips and a visible "see all"; 2 tags give 2 chips and hide
        // it.
        if (data.size() > 3) {
            childCount = 3;

            ll_see_all.setVisibility(View.VISIBLE);
        } else {
            childCount = data.size();

            ll_see_all.setVisibility(View.GONE);
        }

        for (int i = 0; i < childCount; i++) {

            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
            // The cast requires item_tag's root view to be a TextView.
            final TextView tv_name = (TextView) inflate;
            tv_name.setText(data.get(i).getName());
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Copied into a final local so each listener keeps its own loop index; data is final
            // for the same reason.
            final int position = i;
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the tapped tag, passing "tag" with that tag's id
                    // and name.
                    TagDetailActivity.startActivity(mContext, "tag", data.get(position).getId(), data.get(position).getName());
                }
            });

            ll_tag.addView(inflate);
        }

        ll_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TagListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        TLog.i(TAG, "资讯 -- onFirstUserVisible");
        // Starts at page 1; later pages are requested through the helper's loadListData callback.
        mPLHelper.loadingStart(1);
    }

    @Override
    protected void onUserVisible() {
        TLog.i(TAG, "资讯 -- onUserVisible");
    }

    @Override
    protected void onUserInvisible() {
        TLog.i(TAG, "资讯 -- onUserInvisible");

    }

    private void loadData(final int pageNo) {
        TLog.i(TAG_LOG, "loadData() :: page:" + pageNo);

        ApiNews.listNewsCollect(mContext, pageNo, PAGE_SIZE, new ApiBase.ResponseModel<NewsTotalModel>() {
            @Override
            public void onSuccess(NewsTotalModel data) {
                // The page's items go to the helper along with the server total and PAGE_SIZE; for
                // instance, a total of 45 at 20 per page spans three pages of 20, 20 and 5.
                mPLHelper.loadingSuccessByTotalCount(data.getList(), data.getTotal(), PAGE_SIZE);

            }

            @Override
            public void onFailure(String code, String errorMsg) {
                // Only a first-page failure switches to the failure view; a failure on a later
                // page is just logged.
                if (pageNo == 1)
                    mPLHelper.loadingFail(errorMsg);
                TLog.i(TAG_LOG, "onFailure..  code: " + code + "--- errorMsg: " + errorMsg);
            }
        });
    }

    // [== ****************************************      Other methods     **************************************** ==]
    @Subscribe
    @Override
    public void onEventMainThread(EventCenter event) {
        if (event == null)
            return;
        switch (event.getEventCode()) {
            case BaseEventConstants.EVENTCODE_TAG_DETAIL_BACK:
                // Returning from a tag's detail screen re-fetches the header tags.
                getTagsData();
                break;
            case BaseEventConstants.EVENTCODE_NEWS_DETAIL_BACK:
                // Returning from a news detail screen clears the list state and reloads from page
                // 1.
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 2000 is handled; every other result is ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
            int position = data.getIntExtra("position", -1);
            int changedNum = data.getIntExtra("likeChangedNum", 0);
            // A missing position defaults to -1 and a missing change to 0, and either skips the
            // update; for example, a like count of 10 with changedNum -1 becomes 9, and only that
            // row is redrawn.
            if (position != -1 && changedNum != 0) {
                NewsModel newsModel = mAdapter.getList().get(position);
                newsModel.setLikeCount(newsModel.getLikeCount() + changedNum);
                mAdapter.dataSetChangeItemChanged(position);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_user_colected_news;
    }
}
