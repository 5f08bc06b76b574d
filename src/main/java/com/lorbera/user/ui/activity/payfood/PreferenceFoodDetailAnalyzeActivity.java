/*
 * Shows an analysis page whose title is the titleName extra followed by "分析" and whose single
 * image is loaded from the image extra; both are read straight from the launching intent, so
 * getBundleExtras is left empty.
 */
package com.lorbera.user.ui.activity.payfood;

import android.os.Bundle;
import android.widget.ImageView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

public class PreferenceFoodDetailAnalyzeActivity extends BaseActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_preference_food_detail_analyze;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getIntent().getStringExtra("titleName") + "分析", true);

        ImageLoaderHelper.displayImage(mContext, getIntent().getStringExtra("image"), (ImageView) $(R.id.image));
    }
}
