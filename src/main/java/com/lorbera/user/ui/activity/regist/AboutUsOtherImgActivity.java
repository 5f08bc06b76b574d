/*
 * Same flow as the licence screen, but it shows the other-qualification image URLs from the
 * text-template API. initView creates the adapter, initEvent registers the tap callback on it, and
 * initData fills both the adapter and the shared list from one response. The list feeds the
 * full-screen pager, so adapter positions and pager pages line up.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.AboutUsImgAdapter;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class AboutUsOtherImgActivity extends BaseActivity {
    private RecyclerView ryAboutUs;

    private AboutUsImgAdapter aboutUsImgAdapter;

    /**
     * Holds the same URLs given to the adapter. It is created empty in initData and filled only
     * when the response carries at least one qualification image.
     */
    private List<String> list;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us_img;
    }

    @Override
    protected void initViewsAndEvents() {

        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitleBar("其他资质", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        ryAboutUs = (RecyclerView) $(R.id.ryAboutUs);

        aboutUsImgAdapter = new AboutUsImgAdapter(mContext);
        ryAboutUs.setLayoutManager(new LinearLayoutManager(mContext));
        ryAboutUs.setAdapter(aboutUsImgAdapter);
        // Spacing of 16dp between rows, turned into pixels for the current density.
        ryAboutUs.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16.0F)));

    }

    private void initEvent() {

        aboutUsImgAdapter.setAboutUsImgClick(new AboutUsImgAdapter.AboutUsImgClick() {
            @Override
            public void showBigImgClickListener(int position) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                // The tapped index becomes the pager's starting page. The cast holds because
                // initData creates an ArrayList, and deleting is switched off in the pager.
                intent.putExtra("current_item", position);
                intent.putStringArrayListExtra("photos", (ArrayList<String>) list);
                intent.putExtra("show_delete", false);
                mContext.startActivity(intent);

            }
        });
    }

    private void initData() {
        list = new ArrayList<>();
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                mDialog.closeDialog();

                // Only a non-null, non-empty qualification list updates the screen. Otherwise the
                // list stays empty, after the loading dialog has already been closed.
                if (appTextTemplateModel != null && appTextTemplateModel.getOtherQualifications() != null
                        && appTextTemplateModel.getOtherQualifications().size() > 0) {

                    aboutUsImgAdapter.setImgList(appTextTemplateModel.getOtherQualifications());
                    list.addAll(appTextTemplateModel.getOtherQualifications());
                }

            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                // Closes the loading dialog, then shows the server's failure message.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
    }


}
