/*
 * Lists live cameras grouped into tabs, one tab per group returned by the camera-platform request.
 * initViewsAndEvents reads the `order` argument; on first visibility the views are looked up,
 * listeners are attached, and the list is fetched. On success the groups are kept in
 * lookmeListModel, a styled tab is built for each, and the first tab is selected. The tab listener
 * then loads that group's cameras into the adapter and switches the empty and content views. Both
 * the tab and item listeners index lookmeListModel by tab position, so they depend on the groups
 * having been stored first.
 */
package com.sx.kaixinhu.ui.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiLookme;
import com.sx.kaixinhu.model.LookmeListModel230;
import com.sx.kaixinhu.ui.activity.lookme.detail.BaseNewLookmeDetailActivity;
import com.sx.kaixinhu.ui.adapter.LookmeNowAdapter;

import java.util.List;

public class LookmeFragment extends BaseLazyFragment {
    private LinearLayout ll_have_content;
    private RelativeLayout rl_pickup_empty;
    private RelativeLayout rl_pickup_empty_little;
    private RecyclerView ry_looke_now;
    /**
     * Null until the first successful response; it is indexed by tab position, and tabs are
     * created only after it is set.
     */
    private List<LookmeListModel230> lookmeListModel;
    private LookmeNowAdapter lookmeNowAdapter;
    private TabLayout tab_title;
    private MultiStateView multiStateView;
    /**
     * Passed unchanged to the camera-platform request.
     */
    private int order;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_lookme;
    }

    @Override
    protected void initViewsAndEvents() {
        // Requires arguments to be set; getArguments() returning null here would throw.
        order = getArguments().getInt("order");
    }

    @Override
    protected void onFirstUserVisible() {
        // The views are found only here, so every view field stays null until the fragment is
        // first shown, which is why the request callbacks null-check multiStateView.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        rl_pickup_empty_little = (RelativeLayout) $(R.id.rl_pickup_empty_little);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        tab_title = (TabLayout) $(R.id.tab_title);
        ry_looke_now = (RecyclerView) $(R.id.ry_looke_now);
        rl_pickup_empty = (RelativeLayout) $(R.id.rl_pickup_empty);
        ll_have_content = (LinearLayout) $(R.id.ll_have_content);
        ry_looke_now.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds 12dp of space below each camera row.
        ry_looke_now.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 12)));
        lookmeNowAdapter = new LookmeNowAdapter(mContext);
        ry_looke_now.setAdapter(lookmeNowAdapter);
    }

    private void initEvent() {
        lookmeNowAdapter.setOnItemClickListener(new LookmeNowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 打开所选摄像头的直播，标题是所在分组
                BaseNewLookmeDetailActivity.startActivityForResult(getActivity(), lookmeNowAdapter.getVideos().get(position),
                        lookmeListModel.get(tab_title.getSelectedTabPosition()).getTitle());
            }
        });
        tab_title.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A tab with no custom view yet is not restyled.
                if(tab.getCustomView() != null){
                    TextView view = tab_title.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tv_content);
                    view.setTextColor(Color.parseColor("#00A95F"));
                    view.setBackgroundResource(R.drawable.bg_lookme_tab_true);
                }

                // The small empty view appears only when a group has neither new nor old cameras;
                // a group that has only old cameras shows the content area instead.
                if (ArrayUtil.isEmpty(lookmeListModel.get(tab.getPosition()).getClassCameraPlatfromList()) && ArrayUtil.isEmpty(lookmeListModel.get(tab.getPosition()).getOldClassCameraPlatfromList())) {
                    ll_have_content.setVisibility(View.GONE);
                    rl_pickup_empty.setVisibility(View.GONE);
                    rl_pickup_empty_little.setVisibility(View.VISIBLE);
                } else {
                    ll_have_content.setVisibility(View.VISIBLE);
                    rl_pickup_empty.setVisibility(View.GONE);
                    rl_pickup_empty_little.setVisibility(View.GONE);
                }
                // Only the group's new camera list feeds the adapter, whichever branch was taken
                // above.
                lookmeNowAdapter.setList(lookmeListModel.get(tab.getPosition()).getClassCameraPlatfromList());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getCustomView() != null){
                    TextView view = tab_title.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tv_content);
                    view.setTextColor(Color.parseColor("#999999"));
                    view.setBackgroundResource(R.drawable.bg_lookme_tab_false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initData() {
        getCamaraVideoList();
    }


    /**
     * 获取班级视频列表
     */
    private void getCamaraVideoList() {
        if (multiStateView != null)
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

        ApiLookme.getCameraPlatformList230(mContext, order,new ApiBase.ResponseMoldel<List<LookmeListModel230>>() {
            @Override
            public void onSuccess(List<LookmeListModel230> adListModels) {
                if (multiStateView != null)
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // An empty response hides the tab bar and shows the full-size empty view rather
                // than the small one.
                if (ArrayUtil.isEmpty(adListModels)) {
                    ll_have_content.setVisibility(View.GONE);
                    rl_pickup_empty.setVisibility(View.VISIBLE);
                    tab_title.setVisibility(View.GONE);
                    rl_pickup_empty_little.setVisibility(View.GONE);
                } else {
                    ll_have_content.setVisibility(View.VISIBLE);
                    rl_pickup_empty.setVisibility(View.GONE);
                    rl_pickup_empty_little.setVisibility(View.GONE);
                    tab_title.setVisibility(View.VISIBLE);
                    // Stored before the tabs are built, because makeTabView and the listeners read
                    // titles and camera lists from it.
                    lookmeListModel = adListModels;
                    // All tabs are added first, then each gets its custom view in a second pass.
                    for (int i = 0; i < adListModels.size(); i++) {
                        tab_title.addTab(tab_title.newTab());
                    }
                    for (int i = 0; i < adListModels.size(); i++) {
                        tab_title.getTabAt(i).setCustomView(makeTabView(i));
                    }
                    // Selecting tab 0 runs the tab listener, which loads the first group's cameras
                    // into the adapter.
                    tab_title.getTabAt(0).select();
                    // Tab 0 is styled here directly, with the same colour and background the
                    // selection listener applies.
                    TextView view = tab_title.getTabAt(0).getCustomView().findViewById(R.id.tv_content);
                    view.setTextColor(Color.parseColor("#00A95F"));
                    view.setBackgroundResource(R.drawable.bg_lookme_tab_true);

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (multiStateView != null)
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // The server message is shown on the error screen, and its retry button calls
                // initData, which sends the request again.
                TextView tv = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                tv.setText(msg);
                if (multiStateView != null)
                    multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }


    /**
     * Sets only the bottom offset, giving each item the same gap below it.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }

    /**
     * Sets only the right offset, giving each item the same gap to its right.
     */
    class BelowSpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public BelowSpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
        }
    }
    /**
     * Each tab starts in the grey, unselected style and shows the title of the group at the same
     * position.
     */
    private View makeTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_lookme_bg, null);
        TextView textView = view.findViewById(R.id.tv_content);
        textView.setText(lookmeListModel.get(position).getTitle());
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setBackgroundResource(R.drawable.bg_lookme_tab_false);
        return view;
    }
}
