/*
 * Lists business-licence image URLs from the text-template API in a vertical RecyclerView, and
 * opens a full-screen pager at the tapped image. initView builds the adapter, initEvent attaches
 * the click callback to it, and initData then creates the shared list and fills it. The three
 * calls must stay in that order, because initEvent dereferences the adapter.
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

public class AboutUsImgActivity extends BaseActivity {

    private RecyclerView ryAboutUs;

    private AboutUsImgAdapter aboutUsImgAdapter;

    /**
     * Created empty in initData. On success it gets the same entries as the adapter, so a click
     * position points at the same image in both.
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
        initTitleBar("经营执照", true);

        mTitleBarView.setDivingLineVisibility(View.GONE);
        ryAboutUs = (RecyclerView) $(R.id.ryAboutUs);

        aboutUsImgAdapter = new AboutUsImgAdapter(mContext);
        ryAboutUs.setLayoutManager(new LinearLayoutManager(mContext));
        ryAboutUs.setAdapter(aboutUsImgAdapter);
        // Adds a 16dp gap between items, converted to pixels for the screen density.
        ryAboutUs.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16.0F)));

    }

    private void initEvent() {

        aboutUsImgAdapter.setAboutUsImgClick(new AboutUsImgAdapter.AboutUsImgClick() {
            @Override
            public void showBigImgClickListener(int position) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                // The pager opens at the tapped position over the full URL list, with its delete
                // option switched off.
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

                // A null model, a null licence list or an empty licence list leaves both the
                // adapter and the pager list empty. The loading dialog is closed before this
                // check, so it is dismissed either way.
                if (appTextTemplateModel != null && appTextTemplateModel.getBusinessLicense() != null
                        && appTextTemplateModel.getBusinessLicense().size() > 0) {

                    aboutUsImgAdapter.setImgList(appTextTemplateModel.getBusinessLicense());
                    list.addAll(appTextTemplateModel.getBusinessLicense());
                }

            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                // On failure the server message is shown in a dialog, and nothing is added to the
                // list.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }


}
