/*
 * Shows one points-shop product passed in under the "data" extra: image, name, point price and an
 * HTML description. The buy button sends the product id to pointProductBuy under a loading dialog
 * and reports success in a dialog or failure in a toast. Every view reads data, so the extra must
 * be present.
 */
package com.lorbera.user.ui.activity.integral;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.model.PointProductModel;

/**
 * @描述: K币商品详情页
 */

public class IntegralShopDetailActivity extends BaseActivity {
    private ImageView iv_pic;
    private TextView tv_name;
    private TextView tv_score;
    private Button btn_buy;
    private WebView wv_webview;
    PointProductModel data;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "data" extra leaves data null, and initViewsAndEvents then fails on its first
        // use.
        data= (PointProductModel) extras.getSerializable("data");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_shop_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("商品详情", true);
        iv_pic = (ImageView) $(R.id.iv_pic);
        tv_name = (TextView) $(R.id.tv_name);
        tv_score = (TextView) $(R.id.tv_score);
        btn_buy = (Button) $(R.id.btn_buy);
        wv_webview = (WebView) $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Relative links in the description resolve against the host server address.
        wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), data.getIntro(), "text/html", "UTF-8", null);

        // The image is sized from the screen width: a 1080px wide screen gives 402 by 302 pixels,
        // since the int cast drops the fractions.
        float width = DensityUtil.getDisplayWidth(mContext);
        ViewGroup.LayoutParams params = iv_pic.getLayoutParams();
        params.width = (int) (width * 0.373f);
        params.height = (int) (width * 0.28f);
        iv_pic.setLayoutParams(params);

        ImageLoaderHelper.displayImage(mContext,data.getImage(),iv_pic,R.drawable.ic_default_empty);
        tv_name.setText(data.getName());
        // Shows the point price followed by the points unit.
        tv_score.setText(data.getPoint()+"K币");

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBuy();
            }
        });
    }

    private void toBuy() {
        mDialog.showLoadingDialog();
        // Success changes no local state; it only closes the loading dialog and shows a message.
        ApiPoint.pointProductBuy(mContext, data.getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, "兑换成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }
}
