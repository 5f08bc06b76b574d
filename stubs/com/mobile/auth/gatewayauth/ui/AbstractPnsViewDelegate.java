// Stand-in for Aliyun number-auth's AbstractPnsViewDelegate (not served by any registry): the callback for a custom view on the login page; that page is never shown here, so onViewCreated is never called and no view is found.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return null;
    }
}
