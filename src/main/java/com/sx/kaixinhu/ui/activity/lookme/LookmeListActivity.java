/*
 * Hosts two LookmeFragment pages under a tab bar, and asks the server whether the camera feature
 * is open. initViewsAndEvents binds views, wires the back button, builds the pager and tabs, then
 * starts the camera check. When the server reports isOpen 0, a dialog that cannot be dismissed
 * shows the server text, and its only button closes the activity. onResume and onPause bracket
 * page analytics under one page name.
 */
package com.sx.kaixinhu.ui.activity.lookme;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CanScrollViewPager;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiLookme;
import com.sx.kaixinhu.model.CheckCameraModel;
import com.sx.kaixinhu.ui.fragment.LookmeFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LookmeListActivity extends BaseActivity {
    private ImageView im_back;
    private CanScrollViewPager viewpager;
    private TabLayout tab_title;

    /**
     * Shared with FmPagerAdapter, which reads this same list, so pages must be added before the
     * adapter is set.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FmPagerAdapter pagerAdapter;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_list;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        setViewpager();
        checkCamera();
    }


    private void initView() {
        im_back = $(R.id.im_back);
        viewpager = $(R.id.viewpager);
        tab_title = $(R.id.tab_title);
    }

    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setViewpager() {
        // Runs for i = 1 and 2, giving order 2 to the first page and order 1 to the second, so the
        // tab order runs opposite to the order value.
        for (int i = 1; i < 3; i++) {
            LookmeFragment fragment = new LookmeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("order", 3 - i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            tab_title.addTab(tab_title.newTab());
        }

        tab_title.setupWithViewPager(viewpager, false);
        pagerAdapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive while either is shown.
        viewpager.setOffscreenPageLimit(1);

        // The titles are set after the adapter is attached. getTabAt(0) and getTabAt(1) must
        // return tabs, which the two-iteration loop provides.
        tab_title.getTabAt(0).setText("中央厨房");
        tab_title.getTabAt(1).setText("就餐区域");
    }

    /**
     * Serves pages straight from the list passed in. The count is 0 when that list is null or
     * empty, and getItem indexes it directly.
     */
    private class FmPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public FmPagerAdapter(List<Fragment> fragmentList, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return (fragmentList != null && !fragmentList.isEmpty()) ? fragmentList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    private void checkCamera() {
        mDialog.showLoadingDialog();
        ApiLookme.chekCameraIsOpen(mContext, new ApiBase.ResponseMoldel<CheckCameraModel>() {
            @Override
            public void onSuccess(CheckCameraModel data) {
                mDialog.closeDialog();
                // Only an isOpen value of 0 blocks the page; any other value leaves the tabs
                // usable.
                if (data.getIsOpen() == 0) {
                    showNoOpenDialog(data.getContent());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", msg);
            }
        });
    }

    /**
     * 摄像头未开放时弹出提示，确认后关闭页面
     */
    private void showNoOpenDialog(String content) {
        // Builds the blocking notice from a layout that must contain tv_yes and tv_content.
        final View mCommitDialogView_selfs = View.inflate(mContext, R.layout.dialog_select_food_before, null);
        final AlertDialog isOpenDialog = new AlertDialog.Builder(mContext).setView(mCommitDialogView_selfs).create();
        isOpenDialog.show();
        isOpenDialog.setCanceledOnTouchOutside(false);
        // Together with the line above, this stops both back and outside touches from closing the
        // dialog, so tv_yes is the only way out.
        isOpenDialog.setCancelable(false);
        // The window background is made transparent and its padding removed, so only the inflated
        // layout's own shape shows.
        isOpenDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        isOpenDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = mCommitDialogView_selfs.findViewById(R.id.tv_yes);
        TextView tv_content = mCommitDialogView_selfs.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The dialog is cancelled as well, so its window does not outlive the finishing
                // activity.
                isOpenDialog.cancel();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name so the analytics pair matches.
        MobclickAgent.onPageStart("cameraActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("cameraActivity");
    }


}
