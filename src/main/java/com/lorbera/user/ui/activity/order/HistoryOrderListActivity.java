/*
 * Shows the order history as four tabs, each backed by its own HistoryOrderFragment that receives
 * its tab index under the "order" argument. Extras are read before the views are built; orderType
 * picks the tab selected first, and fromPay decides whether back navigation finishes the screen or
 * posts a back-to-main event. initView builds the tabs and fragments together, then hands the
 * fragment list to FmPagerAdapter, which serves it to the ViewPager by position.
 */
package com.lorbera.user.ui.activity.order;

import android.os.Bundle;
import android.view.View;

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
import com.lorbera.user.ui.fragment.HistoryOrderFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderListActivity extends BaseActivity {

    private CanScrollViewPager viewpager;
    private TabLayout tab_title;
    /**
     * The same list object is passed to FmPagerAdapter, so its order is the page order: index 0 to
     * 3 matches the tab index and the "order" argument.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles indexed by position; the array length must match the count of four used by both
     * loops in initView.
     */
    private String[] optionValue = {"全部", "待付款", "已付款", "已完成"};
    private int orderType;
    private boolean fromPay;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Used directly as a tab index, so it must be 0 to 3; getInt gives 0 when the key is
        // absent, which selects the first tab.
        orderType = extras.getInt("orderType");
        fromPay = extras.getBoolean("fromPay");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_history_order_list;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initView();
        initEvent();
    }

    private void initView() {
        initTitleBarTransparent("历史订单", true);
        viewpager = $(R.id.viewpager);
        tab_title = $(R.id.tab_title);
        // Each pass adds one empty tab and one fragment whose "order" argument equals the loop
        // index, so tab i and page i describe the same order filter.
        for (int i = 0; i < 4; i++) {
            tab_title.addTab(tab_title.newTab());
            HistoryOrderFragment fragment = new HistoryOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("order", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        tab_title.setupWithViewPager(viewpager);
        FmPagerAdapter adapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // With four pages and a limit of 3, every page stays retained, so switching tabs does not
        // recreate any fragment.
        viewpager.setOffscreenPageLimit(3);
        // Titles are applied after the adapter is attached, taking the text for tab i from
        // optionValue[i].
        for (int i = 0; i < 4; i++) {
            tab_title.getTabAt(i).setText(optionValue[i]);
        }
        tab_title.getTabAt(orderType).select();
    }

    private void initEvent() {
        mTitleBarView.setOnBackListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When opened after a payment, only the back-to-main event is posted and this activity
        // does not call finish itself in that branch.
        if (fromPay){
            EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
        }else {
            finish();
        }
    }

    private class FmPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public FmPagerAdapter(List<Fragment> fragmentList, FragmentManager fm) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise its size, which is 4 here.
            return (fragmentList == null || fragmentList.isEmpty()) ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
