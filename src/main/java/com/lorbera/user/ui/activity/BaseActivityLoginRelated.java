/*
 * Abstract base that ties each login-related screen's lifetime to ActivityManagerLoginRelated.
 * Registration follows the framework's onCreate and removal follows its onDestroy, so subclasses
 * get this tracking simply by extending the class.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.ActivityManagerLoginRelated;

/**
 * 和登录相关的基类
 * 创建时通过 ActivityManagerLoginRelated#getInstance().pushActivity(this) 将当前 activity 交给统一管理，
 * 销毁时通过 ActivityManagerLoginRelated#getInstance().popActivity(this) 移除
 */
public abstract class BaseActivityLoginRelated extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityManagerLoginRelated.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManagerLoginRelated.getInstance().popActivity(this);
    }

}
