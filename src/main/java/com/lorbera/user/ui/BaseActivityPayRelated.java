/*
 * Base class for payment screens that keeps each one registered with a shared manager while the
 * activity is alive.
 */
package com.lorbera.user.ui;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.PayManagerRelated;

/**
 * 和支付相关的基类
 * 创建时通过 PayManagerRelated#getInstance().pushActivity(this) 将当前 activity 交给统一管理，
 * 销毁时通过 PayManagerRelated#getInstance().popActivity(this) 移除
 */
public abstract class BaseActivityPayRelated extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration runs after the parent's setup, and removal at 315 runs after the parent's
        // teardown. The pairing holds only if subclasses call through to super.
        PayManagerRelated.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PayManagerRelated.getInstance().popActivity(this);
    }

}
