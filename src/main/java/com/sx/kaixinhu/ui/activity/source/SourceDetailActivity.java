/*
 * Shows the detail screen for one food-tracing record picked in the list screen, reading the
 * record's id from the launch extras. Setup runs in a fixed order: initView wires three lists (a
 * linear food list, a three-column demo image grid and a linear certificate list), then initData
 * creates the two photo lists and shows the loading dialog. Tapping a certificate or a demo image
 * opens a full-screen pager over the matching photo list, starting at the tapped position.
 */
package com.sx.kaixinhu.ui.activity.source;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseActivity;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.adapter.CertificateAdapter;
import com.sx.kaixinhu.ui.adapter.FoodAdapter;
import com.sx.kaixinhu.ui.adapter.FoodDemoAdapter;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

public class SourceDetailActivity extends BaseActivity {

    private TextView tv_supplier;
    private TextView tv_date;
    private TextView tv_documents;
    private RecyclerView ry_food;
    private RecyclerView ry_demo;
    private RecyclerView ry_certificate;
    private FoodAdapter foodAdapter;
    private FoodDemoAdapter foodDemoAdapter;
    private CertificateAdapter certificateAdapter;
    /**
     * Read from the "sourceId" extra; Bundle.getInt yields 0 when the key is absent.
     */
    private int sourceId;  //当前单独的id
    /**
     * Photo URLs handed to the pager when a certificate is tapped; positions from the certificate
     * list index into this list.
     */
    private ArrayList<String> imgList;
    private ArrayList<String> foodImgList;//大图浏览食品图片

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_source_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

        sourceId = extras.getInt("sourceId");

    }

    @Override
    protected void initViewsAndEvents() {

        initView();
        initEvent();
        initData();
    }


    /**
     * The click listeners read imgList and foodImgList when a tap happens, not when they are
     * registered, so creating the lists here after initView still reaches them.
     */
    private void initData() {
        imgList = new ArrayList<>();

        foodImgList = new ArrayList<>();

        mDialog.showLoadingDialog();

    }

    private void initView() {

        initTitleBar("食材溯源详情", true);

        tv_supplier = $(R.id.tv_supplier);
        tv_date = $(R.id.tv_date);
        tv_documents = $(R.id.tv_documents);

        ry_food = $(R.id.ry_food);
        ry_demo = $(R.id.ry_demo);

        ry_food.setLayoutManager(new LinearLayoutManager(mContext));

        // Three columns per row; the same manager is also handed to FoodDemoAdapter below.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        ry_demo.setLayoutManager(layoutManager);

        foodAdapter = new FoodAdapter(mContext);

        ry_food.setAdapter(foodAdapter);

        foodDemoAdapter = new FoodDemoAdapter(mContext, layoutManager);

        ry_demo.setAdapter(foodDemoAdapter);

        ry_certificate = $(R.id.ry_certificate);

        ry_certificate.setLayoutManager(new LinearLayoutManager(mContext));

        certificateAdapter = new CertificateAdapter(mContext);

        ry_certificate.setAdapter(certificateAdapter);

        certificateAdapter.setmOnItemClickListener(new CertificateAdapter.OnItemClickListener() {
            @Override
            public void onSeeBigPhotoClick(int position) {
                Intent intent = new Intent(SourceDetailActivity.this, PhotoPagerActivity.class);
                // The tapped position becomes the pager's starting page, so it must be a valid
                // index in imgList, e.g. tapping the third certificate (position 2) opens
                // imgList.get(2) first.
                intent.putExtra("current_item", position);
                intent.putStringArrayListExtra("photos", imgList);
                // Opens the pager as a read-only viewer with no delete option.
                intent.putExtra("show_delete", false);
                SourceDetailActivity.this.startActivity(intent);
            }
        });

        foodDemoAdapter.setmOnItemClickListener(new FoodDemoAdapter.OnItemClickListener() {
            @Override
            public void onSeeBigPhotoClick(int position) {
                Intent intent = new Intent(SourceDetailActivity.this, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                // Same pager setup as for certificates, but paging over the food images.
                intent.putStringArrayListExtra("photos", foodImgList);
                intent.putExtra("show_delete", false);
                SourceDetailActivity.this.startActivity(intent);
            }
        });
    }
    private void initEvent() {

    }
}
