package com.lorbera.framework.ui.activity;

/**
 * 农行卡支付页（AbcPay 以 "url"、"title" 启动）。支付网页会跳农行掌银等 App 的协议链接，
 * 由 WebActivity 交给系统打开；页面本身没有标题时显示"农行卡支付"。
 */
public class ABCWebActivity extends WebActivity {

    @Override
    protected void initViewsAndEvents() {
        if (mTitle == null) {
            mTitle = "农行卡支付";
        }
        super.initViewsAndEvents();
    }
}
