/*
 * Shows the detail page of one meal package and sends the user on from it. The package id and plan
 * data arrive as intent extras. One request fills the title, highlights, nutrition image, banner
 * and expert-interpretation video. The click handlers lead to food selection, a hot-meal list, a
 * photo viewer or a video player. initViewsAndEvents binds the views before sizing them or
 * starting the request, because every later step reads the view fields. bannerModel holds the
 * loaded response and is read by the banner, narrate and nutrition-image handlers, so it is null
 * until the request succeeds.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.PackageDetailModel;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.FlyBanner;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.GifLoadOneTimeGif;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.ui.BaseActivityPayRelated;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class PackageDetailActivity extends BaseActivityPayRelated {
    private ImageView im_back, im_info, im_narrate, im_tiger, im_title_back, im_play;

    private List<String> imList;

    private TextView tv_title, tv_info, tv_to_select, tv_title_text, tv_banner_number;

    private FlyBanner banner_detail;

    private NestedScrollView nes_all;

    private RelativeLayout rl_title, rl_narrate;

    private LinearLayout rl_narrate_all;

    private PackageDetailModel bannerModel;
    private int id_2;
    private String month, modelId;
    private String problemText, packageName, endTime;
    private String foodId;
    private int ifSpecial;
    private int state;
    private String payTypes;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // packageId, state and ifSpecial are unboxed from Object, so each must be present as an
        // Integer; a missing key gives null and the cast throws NullPointerException. The string
        // extras may be absent and stay null.
        id_2 = (int) extras.get("packageId");
        month = (String) extras.get("month");
        state = (int) extras.get("state");
        problemText = (String) extras.get("problemText");
        endTime = (String) extras.get("endTime");
        foodId = (String) extras.get("foodId");
        ifSpecial = (int) extras.get("ifSpecial");
        modelId = (String) extras.get("modelId");
        payTypes = (String) extras.get("payTypes");
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_package_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setDarkMode(this);
        imList = new ArrayList<>();

        // Must run first: setViewsLayoutParam, setView and initEvent all read the fields it
        // assigns.
        initView();

        setViewsLayoutParam();
        setView();

        initEvent();

    }

    /**
     * Scales two views to the usable width, which is the screen minus 64dp, measured against a
     * 311-unit design width, so their heights keep the ratios 311:100 and 311:165. Example: on a
     * 1080px screen where 64dp is 192px, width is 888 and xy = 888/311 ≈ 2.855, so im_info becomes
     * 285px tall and rl_narrate 471px.
     */
    private void setViewsLayoutParam() {
        int width = DensityUtil.getDisplayWidth(mContext) - DensityUtil.dip2px(mContext, 64);

        ViewGroup.LayoutParams params = im_info.getLayoutParams();
        double xy = width / 311d;
        params.height = (int) (xy * 100);
        im_info.setLayoutParams(params);


        ViewGroup.LayoutParams params_dd = rl_narrate.getLayoutParams();
        params_dd.height = (int) (xy * 165);
        rl_narrate.setLayoutParams(params_dd);
    }

    /**
     * Shows a loading dialog and requests the package by id_2. A failure closes the dialog and
     * shows the server message; a success stores the model and fills the page.
     */
    private void setView() {
        mDialog.showLoadingDialog();

        ApiPackagePay.getPackageSetMenuInfo(mContext, id_2, new ApiBase.ResponseMoldel<PackageDetailModel>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", errMsg);
            }

            @Override
            public void onSuccess(PackageDetailModel model) {
                // Cleared first so imList holds only the latest nutrition image, which the im_info
                // click hands to the photo viewer.
                imList.clear();
                bannerModel = model;
                mDialog.closeDialog();
                packageName = model.getName();
                tv_title.setText(model.getName());
                tv_title_text.setText(model.getName());
                tv_info.setText(model.getHighlightsText());
                imList.add(model.getNutritionImage());
                // A URL containing ".gif" anywhere goes through GifLoadOneTimeGif; any other URL
                // goes through ImageLoaderHelper, with the empty-square drawable as both
                // placeholder and error image.
                if (model.getNutritionImage().contains(".gif")) {
                    GifLoadOneTimeGif.loadOneTimeGif(mContext, model.getNutritionImage(), im_info, 1, new GifLoadOneTimeGif.GifListener() {
                        @Override
                        public void gifPlayComplete() {

                        }
                    });
                } else {
                    ImageLoaderHelper.displayImage(mContext, model.getNutritionImage(), im_info, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
                }


                // Each banner item adds one URL: its image, or its video when the image URL is
                // empty. This keeps banner positions equal to the getBannerList indices that the
                // page and click listeners use.
                List<String> banner_list = new ArrayList<>();
                for (PackageDetailModel.BannerListBean item : model.getBannerList()) {
                    if (item.getImageUrl().isEmpty()) {
                        banner_list.add(item.getVideoUrl());
                    } else {
                        banner_list.add(item.getImageUrl());
                    }
                }
                // An empty list leaves the banner unset.
                if (banner_list.size() > 0) {
                    banner_detail.setImagesUrl(banner_list);
                }

                // A blank interpretation hides the whole section. Otherwise Glide's frame option
                // takes the frame 2,000,000 microseconds (two seconds) into the video as a
                // center-cropped thumbnail.
                if (StringUtils.isBlank(model.getExpertInterpretation())) {
                    rl_narrate_all.setVisibility(View.GONE);
                } else {
                    rl_narrate_all.setVisibility(View.VISIBLE);
                    Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().frame(2000000L)
                            .centerCrop().error(com.lorbera.framework.R.drawable.ic_default_empty)
                            .placeholder(com.lorbera.framework.R.drawable.ic_default_empty))
                            .load(model.getExpertInterpretation()).into(im_narrate);
                }

            }
        });


    }

    private void initEvent() {

        // Plays the expert-interpretation video of the loaded model; bannerModel is set only after
        // setView succeeds.
        rl_narrate.setOnClickListener(v -> {
            SmallVideoPlayerActivity.startActivity(mContext, bannerModel.getExpertInterpretation(), null);
        });

        // On every scroll, checks whether the floating back button still lies in the scroll view's
        // visible area. While it does, the title bar stays hidden; otherwise the title bar with
        // its own back button is shown instead.
        nes_all.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Rect scrollBounds = new Rect();
                nes_all.getHitRect(scrollBounds);
                if (im_back.getLocalVisibleRect(scrollBounds)) {
                    rl_title.setVisibility(View.GONE);
                    im_back.setVisibility(View.VISIBLE);
                } else {
                    rl_title.setVisibility(View.VISIBLE);
                    im_back.setVisibility(View.GONE);
                }
            }
        });


        im_title_back.setOnClickListener(v -> finish());


        banner_detail.setmOnPageScrollListen(new FlyBanner.OnPageScrollListener() {
            @Override
            public void onPageScroll(int position) {
                // Shows a 1-based counter, e.g. position 0 of 3 items gives "1/3"; items of type 2
                // also show the play icon.
                tv_banner_number.setText(position + 1 + "/" + bannerModel.getBannerList().size());
                if (bannerModel.getBannerList().get(position).getType() == 2) {
                    im_play.setVisibility(View.VISIBLE);
                } else {
                    im_play.setVisibility(View.GONE);
                }

            }
        });
        banner_detail.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Items of any type other than 1 open their video URL in the small video player.
                if (bannerModel.getBannerList().get(position).getType() == 1) {

                } else {
                    SmallVideoPlayerActivity.startActivity(mContext, bannerModel.getBannerList().get(position).getVideoUrl(), null);
                }
            }
        });

        im_back.setOnClickListener(v -> finish());

        // Selection needs a month; without one a message dialog is shown instead. packageName
        // comes from the loaded model and is null if the request has not succeeded yet.
        tv_to_select.setOnClickListener(v -> {
            if (null != month) {
                Intent intent = new Intent(mContext, SelectFoodActivity.class);
                intent.putExtra("packageId", id_2);
                intent.putExtra("packageName", packageName);
                intent.putExtra("modelId", modelId);
                intent.putExtra("month", month);
                intent.putExtra("state", state);
                intent.putExtra("problemText", problemText);
                intent.putExtra("endTime", endTime);
                intent.putExtra("foodId", foodId);
                intent.putExtra("ifSpecial", ifSpecial);
                intent.putExtra("payTypes", payTypes);
                startActivity(intent);
            } else {
                mDialog.showMsgDialog(null, "当前未制定供餐计划");
            }

        });

        im_info.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Non-GIF nutrition images, and any tap before the model loads, open the photo
                // pager on imList at index 0 with deletion turned off.
                if (bannerModel != null && bannerModel.getNutritionImage().contains(".gif")) {

                } else {
                    Intent it = new Intent(mContext, PhotoPagerActivity.class);
                    it.putExtra("current_item", 0);
                    it.putStringArrayListExtra("photos", (ArrayList<String>) imList);
                    it.putExtra("show_delete", false);
                    mContext.startActivity(it);
                }
            }
        });

        im_tiger.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the hot-meal list for the same package id.
                Intent intent = new Intent(mContext, HotMealActivity.class);
                intent.putExtra("packageId", id_2);
                startActivity(intent);
            }
        });


    }

    private void initView() {
        im_tiger = $(R.id.im_tiger);
        tv_banner_number = $(R.id.tv_banner_number);
        rl_narrate_all = $(R.id.rl_narrate_all);
        rl_narrate = $(R.id.rl_narrate);
        im_narrate = $(R.id.im_narrate);
        im_title_back = $(R.id.im_title_back);
        tv_title_text = $(R.id.tv_title_text);
        nes_all = $(R.id.nes_all);
        rl_title = $(R.id.rl_title);
        banner_detail = $(R.id.banner_detail);
        im_play = $(R.id.im_play);
        tv_title = $(R.id.tv_title);
        tv_info = $(R.id.tv_info);
        im_info = $(R.id.im_info);
        im_back = $(R.id.im_back);
        tv_to_select = $(R.id.tv_to_select);
        // From API 23 on, the back button and title bar are padded down by the status bar height
        // plus 10dp so they sit below the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            im_back.setPadding(DensityUtil.dip2px(mContext, 16), StatusBarUtil.getStatusBarHeight(mContext) + DensityUtil.dip2px(mContext, 10), 0, 0);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(mContext) + DensityUtil.dip2px(mContext, 10), 0, 0);
        }
    }
}
