/*
 * Shows a fixed address in the txtUrl text view and copies the same address to the clipboard when
 * the copy button is pressed.
 */
package com.sx.kaixinhu.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.sx.kaixinhu.R;

/**
 * <p>Title:ScoreAnalysisPcActivity</p>
 * <p>Description:电脑阅卷</p>
 */
public class ScoreAnalysisPcActivity extends BaseActivity {

    /**
     * The same value is both displayed and copied, so changing it here updates both.
     */
    String url = "http://office.example";

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScoreAnalysisPcActivity.class));
    }

    /**
     * 初始化页面控件及事件
     */
    @Override
    protected void initViewsAndEvents() {

        initTitleBar("电脑阅卷", true);

        ((TextView) findViewById(R.id.txtUrl)).setText(url);

        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the address as plain text under the label "Label", then confirms with a
                // toast.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", url);
                cm.setPrimaryClip(mClipData);
                mToast.showMessage("复制成功");
            }
        });
    }

    /**
     * Activity重写方法
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_score_analysis_pc;
    }

}
