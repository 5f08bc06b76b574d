/*
 * Fetches a tree of groups, collects its leaf nodes, and creates one custom tab and one
 * StatisticsClassFragment page per leaf in a ViewPager. Tab selection and page swipes keep each
 * other in step, and each tab's text colour and background switch between selected and unselected
 * looks. Loading runs on first visibility, behind a loading dialog, and errors are shown as a
 * toast.
 */
package com.lorbera.user.ui.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.PagerAdapter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.model.InviteShareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计-左侧tab（班级）
 */
public class StatisticsClassLeftFragment extends BaseLazyFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Leaf nodes from getGradeList. Index i in this list matches tab i and fragment i.
     */
    private List<InviteShareModel> list = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_statistics_class_left;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    @Override
    protected void onFirstUserVisible() {
        update();
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    /**
     * 请求班级数据
     */
    private void update() {
        // Both lists are reset so that a repeated call starts from empty rather than adding
        // duplicate tabs and pages.
        list.clear();
        fragments = new ArrayList<>();
        mDialog.showLoadingDialog();
        ApiOther.inviteShareName(mContext, new ApiBase.ResponseModel<List<InviteShareModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(List<InviteShareModel> result) {
                mDialog.closeDialog();
                // When the result has no items, no tabs or pages are built and the pager keeps no
                // adapter.
                if (!ArrayUtil.isEmpty(result)) {
                    // 解析出所有末级班级
                    getGradeList(result);
                    addCustomTab(); // 添加tab
                    // Setting the limit to the page count keeps every class page attached once it
                    // has been created.
                    viewPager.setOffscreenPageLimit(fragments.size()); // 提前加载的页数
                    viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), fragments));
                }
            }
        });
    }

    /**
     * Walks depth-first and keeps only nodes without children, in tree order. For A{B, C{D}}, list
     * receives B and then D.
     */
    private void getGradeList(List<InviteShareModel> sharemodels) {
        for (InviteShareModel model : sharemodels) {
            if (!ArrayUtil.isEmpty(model.getChildren())) {
                getGradeList(model.getChildren());
            } else {
                list.add(model);
            }
        }
    }

    private void initView() {
        viewPager = (ViewPager) $(R.id.viewPager);
        tabLayout = (TabLayout) $(R.id.tabLayout);
        // Selecting a tab moves the pager, and a pager move selects its tab. Selecting a tab that
        // is already selected goes to the empty onTabReselected, so the two listeners do not loop.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelected) {
        // Works only for tabs built in addCustomTab, because only those carry the inflated view
        // with tv_name.
        TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
        tv_name.setTextColor(Color.parseColor(isSelected ? "#00A95F" : "#999999"));
        tv_name.setBackgroundResource(isSelected ? R.drawable.round_c4e7d9_16dp : R.drawable.round_f6f7f8_16dp_stroke_eeeeee_1dp);
    }

    /**
     * 自定义tab
     */
    private void addCustomTab() {
        // Tab, fragment and leaf share index i. The first tab is styled as selected when it is
        // created and is added as the selected tab.
        tabLayout.removeAllTabs();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_statistics_class, null);
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setText(list.get(i).getName());
            tv_name.setTextColor(Color.parseColor(i == 0 ? "#00A95F" : "#999999"));
            tv_name.setBackgroundResource(i == 0 ? R.drawable.round_c4e7d9_16dp : R.drawable.round_f6f7f8_16dp_stroke_eeeeee_1dp);
            // 班级-fragment
            fragments.add(StatisticsClassFragment.getInstance(list.get(i).getId()));
            tab.setCustomView(view);
            tabLayout.addTab(tab, i == 0);
        }
    }
}
