/*
 * Hosts one tab and one SplitMeaClassFragment page for each class in a NewSplitMealModel. The
 * caller must set the model with setSplitMealModel before the fragment is first shown.
 * onFirstUserVisible then registers the listeners, copies the class list, builds the tabs and
 * child fragments, and attaches the pager adapter. Selecting a tab moves the pager and posts a
 * SplitMealClassEvent with that class's id. Swiping the pager selects the matching tab, so the two
 * stay in step.
 */
package com.lorbera.user.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.PagerAdapter;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.SplitMealClassEvent;
import com.lorbera.user.model.NewSplitMealModel;
import com.lorbera.user.model.SplitMealClazzVOListModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SplitMealFragment extends BaseLazyFragment {
    private TabLayout mTabLayout;
    private ViewPager viewPager;

    /**
     * One child fragment per entry in list, in the same order, so a tab index is also a page index
     * and a list index.
     */
    private List<Fragment> mFragments=new ArrayList<>();

    private List<SplitMealClazzVOListModel> list=new ArrayList<>();

    private NewSplitMealModel splitMealModel;
    private boolean isToday=false;

    /**
     * Only isToday goes into the arguments; the model must still be supplied through
     * setSplitMealModel.
     */
    public static SplitMealFragment getInstance(NewSplitMealModel splitMealModel,boolean isToday) {
        SplitMealFragment sf = new SplitMealFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isToday",isToday);
        sf.setArguments(bundle);
        return sf;
    }
    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_split_meal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            isToday=getArguments().getBoolean("isToday",false);
        }
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) $(R.id.viewPager);
        mTabLayout = (TabLayout)$(R.id.tabLayout);
        // The indicator is hidden because the selection is shown by the tab's own text color and
        // background, which changeTabLayoutTab sets.
        mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab,true);
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
                // Other components learn the selected class through the event bus, using the class
                // id at the tab's index in list.
                SplitMealClassEvent event = new SplitMealClassEvent(list.get(position).getClazzId());
                EventBus.getDefault().post(event);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
               changeTabLayoutTab(tab,false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Calling select on a tab that is already selected goes to onTabReselected, which
                // is empty, so the tab and pager listeners do not call each other back and forth.
                TabLayout.Tab tab = mTabLayout.getTabAt(position);
                tab.select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Assumes the tab has the custom view from addCustomTab; tabs without a view holding R.id.name
     * cannot be restyled here.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab,boolean isSelect) {
        View customView = tab.getCustomView();
        TextView name = customView.findViewById(R.id.name);

        if (isSelect){
            name.setTextColor(Color.parseColor("#00A95F"));
            name.setBackgroundResource(R.drawable.round_c4e7d9_16dp);
        }else {
            name.setTextColor(Color.parseColor("#999999"));
            name.setBackgroundResource(R.drawable.round_white_16dp_stroke_eeeeee_1dp);
        }

    }


    private void addCustomTab() {
        // Clears old tabs and pager views before rebuilding one tab for each class.
        mTabLayout.removeAllTabs();
        viewPager.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_split_meal_class, null);
            TabLayout.Tab tab = mTabLayout.newTab();

            TextView name = view.findViewById(R.id.name);
            name.setText(list.get(i).getClazzName());
            name.setTextColor(i==0?Color.parseColor("#00A95F"):Color.parseColor("#999999"));
            name.setBackgroundResource(i==0?R.drawable.round_c4e7d9_16dp:R.drawable.round_white_16dp_stroke_eeeeee_1dp);
            // Each child gets its class's model directly, so it has data before its own first
            // visibility and does not need setlist.
            mFragments.add(SplitMeaClassFragment.getInstance(i,list.get(i).getClazzId(),list.get(i).getClazzName(),isToday));
            ((SplitMeaClassFragment)mFragments.get(i)).setSplitMealModel(list.get(i).getSplitMealVO());
            tab.setCustomView(view);
            // Selects only the first tab, matching the selected style already given to it above.
            mTabLayout.addTab(tab, i == 0);
        }

    }

    @Override
    protected void onFirstUserVisible() {
        // The listeners are registered before the tabs are added, so selecting the first tab
        // during addCustomTab can already run onTabSelected.
        initListener();
        mFragments =new ArrayList<>();
        // Throws if setSplitMealModel was not called before the fragment became visible.
        list.addAll(splitMealModel.getSplitMealClazzVOList())  ;

        addCustomTab();
        // A limit equal to the page count keeps every class page alive, so each page's expand and
        // confirm state survives swiping between pages.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(),mFragments));
    }

    public void setSplitMealModel(NewSplitMealModel splitMealModel) {
        this.splitMealModel = splitMealModel;
    }
}
