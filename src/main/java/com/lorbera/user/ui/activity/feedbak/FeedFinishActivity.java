/*
 * Confirmation screen shown after feedback is submitted; its finish button simply closes it.
 */
package com.lorbera.user.ui.activity.feedbak;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

public class FeedFinishActivity extends BaseActivity {
   private TextView tv_finish,tv_to_list;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feed_finish;
    }

    /**
     * The screen reads no extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        tv_finish = $(R.id.tv_finish);
        tv_to_list = $(R.id.tv_to_list);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_to_list.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
            }
        });
    }
}
