/*
 * Shows one full-screen analysis image under a transparent, dark-font status bar, picking the
 * drawable from the "type" extra.
 */
package com.lorbera.user.ui.activity.payfood;

import android.os.Bundle;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class NewPackageSelectAnalyzeActivity extends BaseActivity {

    private int type;
    private ImageView imageView;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The extra is read as a long and narrowed to int. When the key is absent the default of 1
        // applies, which selects the first image.
        type = (int) extras.getLong("type", 1);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_package_select_analyze;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().titleBar($(R.id.titlebar)).statusBarDarkFont(true).init();
        initTitleBarTransparent("", true);
        imageView = $(R.id.imageView);
        // Only types 1 to 4 set an image. Any other value leaves the ImageView with whatever the
        // layout gives it.
        switch (type) {
            case 1:
                imageView.setImageResource(R.drawable.bg_analyze_chicken);
                break;
            case 2:
                imageView.setImageResource(R.drawable.bg_analyze_beef);
                break;
            case 3:
                imageView.setImageResource(R.drawable.bg_analyze_oil);
                break;
            case 4:
                imageView.setImageResource(R.drawable.bg_analyze_rice);
                break;
        }
    }
}
