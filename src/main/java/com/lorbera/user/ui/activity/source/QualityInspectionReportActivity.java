/*
 * Shows quality inspection report images in a vertical list built from one string passed in the
 * extras under imgUrl. Tapping an image opens a full-screen pager at that image.
 */
package com.lorbera.user.ui.activity.source;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.QualityInspectionReportAdapter;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * 功能描述：质检报告展示界面
 */

public class QualityInspectionReportActivity extends BaseActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing key leaves imgUrl null, which initView treats the same as an empty string.
        imgUrl = extras.getString("imgUrl");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_quality_inspection_report;
    }

    private String imgUrl;

    private RecyclerView recyclerView;
    private QualityInspectionReportAdapter reportAdapter;
    /**
     * Image addresses shown in the list and also passed whole to the pager, so positions match
     * between the two.
     */
    private ArrayList<String>  list=new ArrayList<String>();
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("质检报告", true);
        initView();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        String[] split;
        // Each piece goes through CommonUtils.getImageUrl, so two paths give two rows. A null or
        // empty imgUrl leaves the list empty, but the adapter is still attached.
        if(!TextUtils.isEmpty(imgUrl)) {
            // imgUrl holds comma-separated image paths
            split = imgUrl.split(",");
            for (String s : split) {
                list.add(CommonUtils.getImageUrl(s));
            }
        }
        reportAdapter = new QualityInspectionReportAdapter(list);
        recyclerView.setAdapter(reportAdapter);
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The pager opens at the tapped row's index with its delete and save actions
                // hidden.
                Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                intent.putStringArrayListExtra("photos", list);
                intent.putExtra("show_delete", false);
                intent.putExtra("show_save", false);
                startActivity(intent);

            }
        });

    }
}
