/*
 * Shows the user's orders as four tabbed pages, one OrderFragment per status, all in one swipeable
 * pager. Launch extras choose the starting tab and the back behaviour. initViewsAndEvents builds
 * the status bar, the tabs and pages, then the back listener. Back either finishes the screen or,
 * when opened after payment, broadcasts a return-to-main event.
 */
package com.lorbera.user.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CanScrollViewPager;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.fragment.OrderFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrderListActivity extends BaseActivity {

    private ImageView im_back;
    private CanScrollViewPager viewpager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabLayout tab_title;

    private String[] optionValue = {"全部", "待付款", "已付款", "已完成"};
    private int orderType;
    private boolean fromPay;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing key reads as 0, which opens the "全部" tab; any value must stay in 0..3 for the
        // select call in initView.
        orderType = extras.getInt("orderType");
        // True when the screen was opened after payment; this changes what back does.
        fromPay = extras.getBoolean("fromPay");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_order_list;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar)).init();
        initView();
        initEvent();
    }

    private void initView() {
        initTitleBarTransparent("我的订单", true);
        // The history link appears only for a diners model whose ckId is 1, 132 or 373.
        if (null != UserPreferences.getDinersModel()) {
            if (UserPreferences.getDinersModel().getCkId() == 1
                    || UserPreferences.getDinersModel().getCkId() == 132
                    || UserPreferences.getDinersModel().getCkId() == 373) {
                mTitleBarView.setRightText("历史订单", new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        startActivity(new Intent(mContext, HistoryOrderListActivity.class));
                    }
                });
            }
        }
        im_back = $(R.id.im_back);
        viewpager = $(R.id.viewpager);
        tab_title = $(R.id.tab_title);
        int count = 4;
        // Each pass adds one tab and one page, so the tabs, pages and the four titles in
        // optionValue stay index-aligned.
        for (int i = 0; i < count; i++) {
            //tab标签
            tab_title.addTab(tab_title.newTab());
            //初始化Fragment
            OrderFragment orderFragment = new OrderFragment();
            //实例化对象args
            Bundle args = new Bundle();
            // The fragment gets its index under "order", from 0 for all to 3 for completed, in the
            // order of optionValue.
            args.putInt("order", i);
            orderFragment.setArguments(args);
            //加载子fragment
            fragments.add(orderFragment);
        }

        tab_title.setupWithViewPager(viewpager);
        FmPagerAdapter pagerAdapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);
        // With four pages, a limit of three keeps every page alive, so switching tabs never
        // rebuilds a list.
        viewpager.setOffscreenPageLimit(3);
        // Titles are set after the adapter is attached, because the adapter supplies no page
        // titles of its own.
        for (int i = 0; i < count; i++) {
            tab_title.getTabAt(i).setText(optionValue[i]);
        }
        tab_title.getTabAt(orderType).select();
    }

    private void initEvent() {
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen does not finish itself here; it relies on a listener for
        // EVENTCODE_BACK_TO_MAIN to leave the payment flow.
        if (fromPay) {
            EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
        } else {
            finish();
        }
    }

    private class FmPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public FmPagerAdapter(final List<Fragment> fragmentList, FragmentManager fm) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages.
            return fragmentList != null && !fragmentList.isEmpty() ? fragmentList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
