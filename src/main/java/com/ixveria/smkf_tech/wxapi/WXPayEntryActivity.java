package com.ixveria.smkf_tech.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页。WeChat starts this activity with its answer; the answer is passed on to the
 * paying pages (their RefreshBroadcastReceiver): errCode 0 as "refreshpayweixin" (paid), anything
 * else as "refreshpayweixinfail" (not completed).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String PAY_OK = "com.ymy.gtyy.broadcast.refreshpayweixin";
    private static final String PAY_FAIL = "com.ymy.gtyy.broadcast.refreshpayweixinfail";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent(resp.errCode == BaseResp.ErrCode.ERR_OK ? PAY_OK : PAY_FAIL));
        finish();
    }
}
