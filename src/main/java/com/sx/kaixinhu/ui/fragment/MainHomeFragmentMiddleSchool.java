/*
 * Builds the home screen inside a scroll view wrapped in pull-to-refresh. loadHome reads the saved
 * token and current diner and sets the header text. It then reloads the banners and either loads
 * or hides the news, menu grid, cameras, unread badge and unpaid-order check, depending on login
 * and diner. loadHome runs on first visibility, on pull-to-refresh and on the role-changed event.
 * More news pages load as the scroll view reaches its bottom, tracked by newsPage, newsHasMore and
 * newsLoading. Taps go through a login check, menu codes map to target activities, and a
 * news-detail result updates the like count of one row.
 */
package com.sx.kaixinhu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.BannerModel;
import com.lorbera.framework.ui.widgets.FlyBanner;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrHandler;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.FingerprintUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.NewsModel;
import com.lorbera.news.model.NewsTotalModel;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.news.ui.adapter.NewsListAdapter;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.ForbiddenStudentDialogActivity;
import com.lorbera.user.ui.activity.RefundReviewActivity;
import com.lorbera.user.ui.activity.leave.AskForLeaveActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalActivity;
import com.lorbera.user.ui.activity.login.FingerprintActivity;
import com.lorbera.user.ui.activity.message.NewMsgActivityActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.payfood.IntermediateMealServiceActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.ui.activity.wallet.WalletActivity;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiBanner;
import com.sx.kaixinhu.api.ApiLookme;
import com.sx.kaixinhu.model.LookmeListModel;
import com.sx.kaixinhu.model.LookmeVideoModel;
import com.sx.kaixinhu.ui.activity.lookme.LookmeListActivity;
import com.sx.kaixinhu.ui.adapter.HomeMenuAdapter;
import com.sx.kaixinhu.ui.adapter.LookmeOtherAdapterInHome;
import com.sx.kaixinhu.utils.BannerClickUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：当前就餐人（点击切换）、消息、轮播图、功能菜单、明厨亮灶摄像头、新闻。
 * 游客只看轮播图（/ua/ 接口）；登录后看新闻，有就餐人时再加载菜单、摄像头、未读数和未支付订单。
 */
public class MainHomeFragmentMiddleSchool extends BaseMainHomeFragment implements ISchoolNews {

    /**
     * Number of news items requested per page; paging also relies on it through the total count
     * check in loadNews.
     */
    private static final int NEWS_PAGE_SIZE = 10;

    private PtrFrameLayout ptr_home;
    private NestedScrollView sv_home;
    private LinearLayout ll_home_left;
    private TextView tv_home_diner_name;
    private TextView tv_home_message_count;
    private FlyBanner banner_home;
    private RecyclerView ry_home_menu;
    private LinearLayout ll_home_lookme;
    private RecyclerView ry_home_lookme;
    private LinearLayout ll_home_news;
    private RecyclerView ry_home_news;

    private HomeMenuAdapter menuAdapter;
    private LookmeOtherAdapterInHome lookmeAdapter;
    private NewsListAdapter newsAdapter;
    /**
     * Final and refilled in place, with image URLs built from it in the same order, so a FlyBanner
     * position indexes this list directly.
     */
    private final List<BannerModel> banners = new ArrayList<>();

    /**
     * Last news page loaded successfully, counted from 1.
     */
    private int newsPage;
    /**
     * True while the last page was non-empty and fewer items are shown than the server's total.
     */
    private boolean newsHasMore;
    /**
     * Set for the whole time a page request is running, so repeated scroll events at the bottom do
     * not send duplicate requests.
     */
    private boolean newsLoading;
    /**
     * Makes sure the first-guide event is posted at most once for each fragment instance.
     */
    private boolean guidePosted;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_home_middle_school;
    }

    @Override
    protected void initViewsAndEvents() {
        initViews();
        initEvent();
    }

    private void initViews() {
        ptr_home = $(R.id.ptr_home);
        sv_home = $(R.id.sv_home);
        ll_home_left = $(R.id.ll_home_left);
        tv_home_diner_name = $(R.id.tv_home_diner_name);
        tv_home_message_count = $(R.id.tv_home_message_count);
        banner_home = $(R.id.banner_home);
        ry_home_menu = $(R.id.ry_home_menu);
        ll_home_lookme = $(R.id.ll_home_lookme);
        ry_home_lookme = $(R.id.ry_home_lookme);
        ll_home_news = $(R.id.ll_home_news);
        ry_home_news = $(R.id.ry_home_news);

        menuAdapter = new HomeMenuAdapter(mContext);
        // Starting span count; showMenus adjusts it to the number of menus.
        ry_home_menu.setLayoutManager(new GridLayoutManager(mContext, 5));
        // With nested scrolling off, each RecyclerView lays out in full and moves with sv_home,
        // and sv_home's scroll position drives news paging.
        ry_home_menu.setNestedScrollingEnabled(false);
        ry_home_menu.setAdapter(menuAdapter);

        lookmeAdapter = new LookmeOtherAdapterInHome(mContext);
        ry_home_lookme.setLayoutManager(new LinearLayoutManager(mContext));
        ry_home_lookme.setNestedScrollingEnabled(false);
        ry_home_lookme.setAdapter(lookmeAdapter);

        newsAdapter = new NewsListAdapter(mContext);
        ry_home_news.setLayoutManager(new LinearLayoutManager(mContext));
        ry_home_news.setNestedScrollingEnabled(false);
        ry_home_news.setAdapter(newsAdapter);
    }

    private void initEvent() {
        ll_home_left.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // 切换就餐人
                if (checkLogin()) {
                    startActivity(new Intent(mContext, ChangeRoleActivity.class));
                }
            }
        });

        $(R.id.rl_home_msg, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // 消息中心
                if (checkLogin()) {
                    startActivity(new Intent(mContext, NewMsgActivityActivity.class));
                }
            }
        });

        banner_home.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Valid because setImagesUrl was given URLs built from banners in the same order.
                BannerModel banner = banners.get(position);
                BannerClickUtil.click(mContext, banner.getBannerType(), banner.getBannerContent());
            }
        });

        menuAdapter.setmOnItemClickListener(new HomeMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter maps the position back to its HomeMenuModel before the code-based
                // routing in onMenuClick.
                onMenuClick(menuAdapter.getItem(position));
            }
        });

        lookmeAdapter.setmOnItemClickListener(new LookmeOtherAdapterInHome.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any camera tap opens the full camera list; the position is not used.
                startActivity(new Intent(mContext, LookmeListActivity.class));
            }
        });

        newsAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes this fragment and the row position, so the result comes back to
                // onActivityResult here with the row to update.
                NewsDetailActivity.startActivityForResult(MainHomeFragmentMiddleSchool.this, newsAdapter.getList().get(position).getId(), position);
            }
        });

        ptr_home.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when sv_home cannot scroll further up, meaning
                // it is at the top.
                return !sv_home.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The banner callbacks are the only place that calls refreshComplete, so the
                // spinner ends when the banner request ends.
                loadHome();
            }
        });

        // 新闻滑到底部时加载下一页
        sv_home.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // All four must hold: the user is scrolling down, the view is at its bottom, more
                // pages exist and no request is running. Example: with page 2 loaded, page 3 is
                // requested.
                if (scrollY > oldScrollY && !v.canScrollVertically(1) && newsHasMore && !newsLoading) {
                    loadNews(newsPage + 1);
                }
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        loadHome();
        checkVersionUpdate();
    }

    @Override
    protected void onUserVisible() {
        // Same condition that loadHome uses to show the badge: a token and a current diner.
        if (UserPreferences.getDinersModel() != null && !TextUtils.isEmpty(UserPreferences.getToken())) {
            updateUnreadMessge();
        }
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            case BaseEventConstants.EVENTCODE_MAIN_CURRENT_ROLE_CHAGED:
                // 登录或切换了就餐人
                loadHome();
                break;
            // Ignored when there is no diner or token, because the badge is hidden in that case.
            case UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED:
                if (UserPreferences.getDinersModel() != null && !TextUtils.isEmpty(UserPreferences.getToken())) {
                    updateUnreadMessge();
                }
                break;
        }
    }

    private void loadHome() {
        // Login means a non-empty token. The diner is read only when logged in, so a diner still
        // stored after logout is ignored.
        boolean isLogin = !TextUtils.isEmpty(UserPreferences.getToken());
        DinersModel diner = isLogin ? UserPreferences.getDinersModel() : null;

        if (!isLogin) {
            tv_home_diner_name.setText(R.string.home_not_login);
        } else if (diner == null) {
            tv_home_diner_name.setText(R.string.home_choose_diner);
        } else {
            tv_home_diner_name.setText(diner.getName());
        }

        // ckId 0 is sent when there is no diner, which includes guests.
        loadBanners(diner == null ? 0 : diner.getCkId());

        // News needs a login. A guest gets an empty, hidden news section with paging turned off.
        if (isLogin) {
            update();
        } else {
            // setList followed by dataSetChange, the same pair loadNews uses, clears the rows
            // already shown.
            newsAdapter.setList(null);
            newsAdapter.dataSetChange();
            newsHasMore = false;
            ll_home_news.setVisibility(View.GONE);
        }

        // Everything below depends on a current diner, and it is re-run on every refresh and role
        // change.
        if (diner != null) {
            syncStudent(diner);
            loadMenus();
            loadCameras();
            // 打开或换了就餐人时从服务器取未读数
            MessageHelper.updateUnreadMessge(mContext, tv_home_message_count, true);
            // Re-queried on each loadHome with a diner, so pull-to-refresh can bring the
            // unpaid-order dialog up again.
            checkNoPay();
        } else {
            // showMenus(null) sets span 1 and hides the grid.
            showMenus(null);
            ll_home_lookme.setVisibility(View.GONE);
            tv_home_message_count.setVisibility(View.GONE);
        }
    }

    /**
     * 旧接口的用户信息（学生列表）跟上当前就餐人：就餐人是学生时它是当前学生
     */
    private void syncStudent(final DinersModel diner) {
        // The diner's id is passed to updateUserinfo as a string together with the returned user
        // info.
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel model) {
                UserHelper.updateUserinfo(mContext, model, String.valueOf(diner.getId()));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    private void loadBanners(long ckId) {
        ApiBanner.getAppBannerList(mContext, ckId, new ApiBase.ResponseModel<List<BannerModel>>() {
            @Override
            public void onSuccess(List<BannerModel> list) {
                // Called in both callbacks so the pull-to-refresh header never stays stuck.
                ptr_home.refreshComplete();
                // Cleared and refilled rather than replaced, because the click listener reads this
                // final list.
                banners.clear();
                if (list != null) {
                    banners.addAll(list);
                }
                List<String> urls = new ArrayList<>();
                for (BannerModel banner : banners) {
                    urls.add(banner.getImageUrl());
                }
                banner_home.setImagesUrl(urls);
                // The banner is hidden when the server returns nothing or null.
                banner_home.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ptr_home.refreshComplete();
            }
        });
    }

    private void loadMenus() {
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> menus) {
                // 其他页面按菜单编码决定入口是否显示，116 让"我的"页重新判断
                UserPreferences.setHomeMenuList(menus);
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_BEIDOU));
                // The menu list is stored in preferences and the event is posted before the grid
                // is drawn.
                showMenus(menus);
                // The guide starts only once menus exist, because its first step highlights the
                // menu grid.
                if (!guidePosted && !ArrayUtil.isEmpty(menus)) {
                    guidePosted = true;
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_SHOW_FIRST_GUIDE));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 5 个及以内排一行，更多时每行 5 个
     */
    private void showMenus(List<HomeMenuModel> menus) {
        // Span count is min(count, 5), or 1 when there are no menus, because a span of 0 is not
        // valid. Examples: 3 menus give span 3 in one row, and 7 give span 5 with rows of 5 and 2.
        int count = menus == null ? 0 : menus.size();
        ((GridLayoutManager) ry_home_menu.getLayoutManager()).setSpanCount(count == 0 ? 1 : Math.min(count, 5));
        menuAdapter.setList(menus);
        menuAdapter.notifyDataSetChanged();
        ry_home_menu.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    private void onMenuClick(HomeMenuModel menu) {
        DinersModel diner = UserPreferences.getDinersModel();
        // A status of "2" blocks every menu entry before the code is checked.
        if (diner != null && "2".equals(diner.getStatus())) {
            // 当前就餐人已停用
            startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
            return;
        }
        Intent intent = null;
        // A code not listed here leaves intent null, so the tap does nothing.
        switch (menu.getCode()) {
            case "2": // 餐费缴纳
                intent = new Intent(mContext, FoodPayActivity.class);
                break;
            case "16": // 请假
                intent = new Intent(mContext, AskForLeaveActivity.class);
                break;
            case "1024": // 审批：开通请假时是请假审批，否则是退款审批
                // Decided at click time from the menus currently in the adapter.
                intent = new Intent(mContext, hasMenu("16") ? LeaveApprovalActivity.class : RefundReviewActivity.class);
                break;
            case "1": // 贝豆
                intent = new Intent(mContext, WalletActivity.class);
                intent.putExtra("isHeadTeacher", false);
                break;
            case "4096": // 间餐
                intent = new Intent(mContext, IntermediateMealServiceActivity.class);
                intent.putExtra("serviceType", 1);
                break;
            case "8192": // 特色餐
                intent = new Intent(mContext, IntermediateMealServiceActivity.class);
                intent.putExtra("serviceType", 2);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private boolean hasMenu(String code) {
        // Linear search over the menus currently shown, comparing codes with equals.
        for (HomeMenuModel menu : menuAdapter.getList()) {
            if (code.equals(menu.getCode())) {
                return true;
            }
        }
        return false;
    }

    private void loadCameras() {
        StudentModel student = UserPreferences.getCurrentStudent();
        // 当前就餐人是学生时用他的班级（密码登录不设置当前学生）
        DinersModel diner = UserPreferences.getDinersModel();
        // Role 8 uses the diner's orgId as the class id. Otherwise the current student's clazzId
        // is used, or "" when there is no student.
        String classId = diner != null && Integer.valueOf(8).equals(diner.getRole()) ? String.valueOf(diner.getOrgId())
                : student == null ? "" : student.getClazzId();
        ApiLookme.getCameraPlatformListInHome(mContext, classId, new ApiBase.ResponseMoldel<LookmeListModel>() {
            @Override
            public void onSuccess(LookmeListModel model) {
                // A null model becomes a null list, which hides the camera section below.
                List<LookmeVideoModel> list = model == null ? null : model.getList();
                lookmeAdapter.setList(list);
                lookmeAdapter.notifyDataSetChanged();
                ll_home_lookme.setVisibility(ArrayUtil.isEmpty(list) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure hides the section instead of leaving the previous diner's cameras on
                // screen.
                ll_home_lookme.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 重新加载第一页新闻
     */
    @Override
    public void update() {
        // Through the ISchoolNews interface, callers outside this class can reset news to its
        // first page.
        loadNews(1);
    }

    private void loadNews(final int page) {
        // Cleared in both callbacks, so a failed request does not block paging for good.
        newsLoading = true;
        ApiNews.listNews(mContext, page, NEWS_PAGE_SIZE, new ApiBase.ResponseModel<NewsTotalModel>() {
            @Override
            public void onSuccess(NewsTotalModel data) {
                newsLoading = false;
                List<NewsModel> list = data == null ? null : data.getList();
                // Page 1 replaces the rows and later pages append, so a refresh never duplicates
                // items.
                if (page == 1) {
                    newsAdapter.setList(list);
                } else {
                    newsAdapter.addList(list);
                }
                newsAdapter.dataSetChange();
                // Advanced only on success, so a failed page is requested again at the next bottom
                // scroll.
                newsPage = page;
                // Example: total 23, so after page 2 the 20 rows shown are fewer than 23 and more
                // pages remain. Page 3 adds 3, making 23, and paging stops. An empty page also
                // stops paging whatever the total says.
                newsHasMore = data != null && !ArrayUtil.isEmpty(list) && newsAdapter.getItemCount() < data.getTotal();
                // The section is hidden whenever no news rows are left.
                ll_home_news.setVisibility(newsAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                newsLoading = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新闻详情里点了喜欢：只改这一行的喜欢数
        if (requestCode == NewsDetailActivity.REQUEST_CODE_NEWS_DETAIL && resultCode == Activity.RESULT_OK && data != null) {
            // The default of -1 fails the range check below.
            int position = data.getIntExtra("position", -1);
            int likeChangedNum = data.getIntExtra("likeChangedNum", 0);
            // The range check covers a list that has changed, for example through a refresh, since
            // the detail page was opened; a zero change is skipped.
            if (position >= 0 && position < newsAdapter.getItemCount() && likeChangedNum != 0) {
                NewsModel model = newsAdapter.getList().get(position);
                // A null like count is treated as 0 before the change is added, so likeCount 4
                // with a change of -1 gives 3.
                int likeCount = model.getLikeCount() == null ? 0 : model.getLikeCount();
                model.setLikeCount(likeCount + likeChangedNum);
                // Redraws only that row instead of the whole list.
                newsAdapter.dataSetChangeItemChanged(position);
            }
        }
    }

    @Override
    public View getLeftView() {
        return ll_home_left;
    }

    @Override
    public View getMenuView() {
        return ry_home_menu;
    }

    @Override
    public void updateUnreadMessge() {
        // Passes false, while loadHome passes true when it opens the page or the diner changes.
        MessageHelper.updateUnreadMessge(mContext, tv_home_message_count, false);
    }

    /**
     * 未登录时去登录并返回 false
     */
    private boolean checkLogin() {
        // A non-empty token is the only test for login, the same test loadHome uses.
        if (TextUtils.isEmpty(UserPreferences.getToken())) {
            toLogin();
            return false;
        }
        return true;
    }

    /**
     * 存了指纹且设备有指纹时用指纹登录，否则一键登录
     */
    private void toLogin() {
        // Fingerprint login is used only when a fingerprint key is stored and the device reports a
        // configured biometric.
        if (!TextUtils.isEmpty(UserPreferences.getUserFingerprintKey()) && FingerprintUtil.hasUserConfiguredBiometric(mContext)) {
            startActivity(new Intent(mContext, FingerprintActivity.class));
        } else {
            // Both privacy-policy page addresses passed to one-key login are built from the
            // configured server address and server type.
            String server = FrameworkLibManager.getLibListener().getWxServerAddr();
            String serverType = FrameworkLibManager.getLibListener().getServerType();
            UserHelper.doOneKeyLogin(mContext, server + "/app/privacy_policy_kxh_fuwu.html?serverType=" + serverType,
                    server + "/app/privacy_policy_kxh.html?serverType=" + serverType);
        }
    }
}
