/*
 * Takes the result the WeChat SDK delivers by intent and turns a pay response into a success or
 * fail broadcast limited to this app's package. The broadcast carries a message string, and the
 * screen then closes. onCreate and onNewIntent both go through handle, so a result that reaches an
 * instance already running is processed as well.
 */
package com.sx.kaixinhu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorbera.paylib.wx.WXManager;
import com.sx.kaixinhu.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat app hands its pay result to this screen; it passes the result on as WXManager's
 * broadcasts, which the WXPayInstance of the pay screen waits for, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false when the intent is not an SDK message, and the screen then
        // closes without any callback.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not processed; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
            // setPackage limits delivery to receivers inside this app.
            Intent result = new Intent(paid ? WXManager.RECEIVER_WXPAY_SUCCESS : WXManager.RECEIVER_WXPAY_FAIL).setPackage(getPackageName());
            result.putExtra("msg", getString(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? R.string.pay_cancelled : R.string.pay_failed));
            sendBroadcast(result);
        }
        // The screen closes for every response, including those of other types, which send no
        // broadcast.
        finish();
    }
}
