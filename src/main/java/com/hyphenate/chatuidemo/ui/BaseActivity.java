/*
 * Base activity giving subclasses a context, a CustomToast and keyboard hiding. It registers
 * itself with MyActivityManager in onCreate and unregisters in onDestroy, so the manager's list
 * holds only activities that are still alive.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbera.framework.MyActivityManager;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.utils.KeyboardUtil;

/**
 * 联系人选择页面的基类：上下文、提示和收起软键盘
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected CustomToast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The toast is created per activity, and the following onResume and onPause calls pass the
        // activity's visibility on to it.
        mToast = new CustomToast(this);
        MyActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mToast.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mToast.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().removeActivity(this);
    }

    protected void hideSoftKeyboard() {
        KeyboardUtil.hideSoftKeyboard(this);
    }
}
