/*
 * Shows a paged news list for either a tag or a category, chosen by the type extra that
 * startActivity passes in. initViewsAndEvents hands the adapter to a PullRefreshAndLoadMoreHelper,
 * which calls back into loadData with the page to fetch. loadData restyles the header for the mode
 * and routes the request to getTagDetail or getCategoryDetail, and both send their results back to
 * the helper. In tag mode the latest TagDetailModel is kept in mTagDetailModel, and the follow
 * button flips that state locally once setConcern succeeds. Leaving a tag screen posts an event
 * that TagListActivity listens for.
 */
package com.lorbera.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.news.R;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.NewsModel;
import com.lorbera.news.model.NewsTotalModel;
import com.lorbera.news.model.TagDetailModel;
import com.lorbera.news.ui.adapter.NewsListAdapter;

import de.greenrobot.event.EventBus;

public class TagDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the page size on every list request, and also handed to loadingSuccessByTotalCount
     * together with the server total.
     */
    final int PAGE_SIZE = 10;
    private PullRefreshAndLoadMoreHelper<NewsListAdapter> mPLHelper;
    private NewsListAdapter mAdapter;
    private RecyclerView mRecyclerview;
    private String mType;
    private int mId;
    private String mTitle;
    private ImageView iv_guanzhu;
    private TextView tv_title, tv_type_title, tv_num;
    private LinearLayout ll_guanzhu, ll_top_view;
    /**
     * Latest tag response. It stays null until a tag page succeeds, and onClick ignores the follow
     * button until then. After a follow toggle its ifConcern and count are changed in place.
     */
    private TagDetailModel mTagDetailModel;
    /**
     * Type value that selects tag mode; any other type, including null, is handled as a category.
     */
    public static final String TYPE = "tag";

    /**
     * The extras are written under "type", "id" and "title", the same keys getBundleExtras reads
     * back, so the two must stay in step.
     */
    public static void startActivity(Context context, String type, int id, String title) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mType = extras.getString("type");
        // A missing id reads as 0.
        mId = extras.getInt("id");
        mTitle = extras.getString("title");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_tag_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        needSetStatusBar = true;
        initTitleBar(null, true);
        mTitleBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mTitleBarView.mBtnBack.setImageResource(R.drawable.nav_icon_back);
        mTitleBarView.mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBarView.mDivingLine.setVisibility(View.GONE);
        ll_top_view = (LinearLayout) $(R.id.ll_top_view);
        tv_title = (TextView) $(R.id.tv_title);
        tv_type_title = (TextView) $(R.id.tv_type_title);
        tv_num = (TextView) $(R.id.tv_num);
        ll_guanzhu = (LinearLayout) $(R.id.ll_guanzhu);
        iv_guanzhu = (ImageView) $(R.id.iv_guanzhu);
        iv_guanzhu.setOnClickListener(this);
        mRecyclerview = $(R.id.recyclerview);
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrameLayout = $(R.id.ptrFrame);

        mAdapter = new NewsListAdapter(mContext);
        mAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's current list, so it must match what is
                // displayed.
                NewsModel mModel = mAdapter.getList().get(position);
                NewsDetailActivity.startActivity(mContext, mModel.getId());
            }
        });
        // The helper drives paging: loadListData receives the page number to fetch, and
        // checkCanDoRefresh always allows pull-to-refresh.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int currPage) {
                loadData(currPage);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrameLayout);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        // Starts the first load at page 1. The currPage == 1 checks in the failure callbacks rely
        // on this 1-based numbering.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int currPage) {
        // The header is restyled on every page load, not only the first. Because TYPE.equals is
        // called on the constant, a null mType falls to the category branch instead of throwing.
        if (TYPE.equals(mType)) {
            ll_top_view.setBackground(getResources().getDrawable(R.drawable.biaoqian_inmage_bg));
            ll_guanzhu.setVisibility(View.VISIBLE);
            iv_guanzhu.setVisibility(View.VISIBLE);
            tv_title.setText(mTitle);
            tv_title.setVisibility(View.VISIBLE);
            tv_type_title.setVisibility(View.GONE);
            getTagDetail(currPage);
        } else {
            ll_top_view.setBackground(getResources().getDrawable(R.drawable.biaoqian_inmage_bg1));
            ll_guanzhu.setVisibility(View.GONE);
            iv_guanzhu.setVisibility(View.GONE);
            tv_type_title.setText(mTitle);
            tv_type_title.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            getCategoryDetail(currPage);
        }
    }

    /**
     * 分类列表
     *
     * @param currPage
     */
    private void getCategoryDetail(int currPage) {
        ApiNews.getCategoryDetail(mContext, mId, currPage, PAGE_SIZE, new ApiBase.ResponseModel<NewsTotalModel>() {

            @Override
            public void onSuccess(NewsTotalModel data) {
                // A category response carries the list and total directly, unlike the tag
                // response, which nests them in getPageBean.
                mPLHelper.loadingSuccessByTotalCount(data.getList(), data.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(String code, String msg) {
                // Only a first-page failure is handed to loadingFail; a failure on a later page is
                // not reported to the helper.
                if (currPage == 1) {
                    mPLHelper.loadingFail(msg);
                }
            }
        });
    }

    /**
     * 标签列表
     *
     * @param currPage
     */
    private void getTagDetail(int currPage) {
        ApiNews.getTagDetail(mContext, mId, currPage, PAGE_SIZE, new ApiBase.ResponseModel<TagDetailModel>() {
            @Override
            public void onSuccess(TagDetailModel data) {
                // A null response leaves both mTagDetailModel and the helper untouched.
                if (data != null) {
                    mTagDetailModel = data;
                    setData(data);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (currPage == 1) {
                    mPLHelper.loadingFail(msg);
                }
            }
        });
    }

    private void setData(TagDetailModel data) {
        // The tag page is read from getPageBean, and the follower count from getCount is shown
        // separately in tv_num.
        mPLHelper.loadingSuccessByTotalCount(data.getPageBean().getList(), data.getPageBean().getTotal(), PAGE_SIZE);
        tv_num.setText(String.format("%d", data.getCount()));
        // "1" means followed; any other value, including null, shows the unfollowed icon.
        if ("1".equals(data.getIfConcern())) {
            iv_guanzhu.setImageResource(R.drawable.icon_guanzhu_sel);
        } else {
            iv_guanzhu.setImageResource(R.drawable.icon_guanzhu_nor);
        }
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored until the first tag response has arrived, because the toggle below
        // reads the current state from mTagDetailModel.
        if (v.getId() == R.id.iv_guanzhu && mTagDetailModel != null) {
            ApiNews.setConcern(mContext, mId, new ApiBase.ResponseModel<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // 1：已关注；0：未关注
                    if ("1".equals(mTagDetailModel.getIfConcern())) {
                        // The new state is flipped from mTagDetailModel, not read from the server
                        // reply. For example, ifConcern "1" with count 12 becomes "0" with 11, and
                        // a second successful tap brings it back to "1" with 12.
                        iv_guanzhu.setImageResource(R.drawable.icon_guanzhu_nor);
                        mTagDetailModel.setCount(mTagDetailModel.getCount() - 1);
                        tv_num.setText(String.format("%d", mTagDetailModel.getCount()));
                        mTagDetailModel.setIfConcern("0");
                    } else {
                        iv_guanzhu.setImageResource(R.drawable.icon_guanzhu_sel);
                        mTagDetailModel.setCount(mTagDetailModel.getCount() + 1);
                        tv_num.setText(String.format("%d", mTagDetailModel.getCount()));
                        mTagDetailModel.setIfConcern("1");
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    ToastUtils.s(mContext, msg);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only tag screens post EVENTCODE_TAG_DETAIL_BACK, which makes TagListActivity fetch its
        // list again. The post happens after super.onBackPressed has started finishing this
        // screen.
        if (TYPE.equals(mType)) {
            EventBus.getDefault().post(new EventCenter<Object>(BaseEventConstants.EVENTCODE_TAG_DETAIL_BACK));
        }
    }
}
