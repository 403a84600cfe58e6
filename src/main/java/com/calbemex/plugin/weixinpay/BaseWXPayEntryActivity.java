/*
 * Receives the response the WeChat app sends back and passes payment results to WeiXinpayPlugin
 * through a local broadcast. onCreate hands the launching intent to the WeChat API, which then
 * calls onResp on this activity. onResp broadcasts errCode under the action that WeiXinpayPlugin's
 * receiver listens on, then finishes the activity in every case.
 */
package com.calbemex.plugin.weixinpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.calbemex.lab.util.L;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class BaseWXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String TAG = "WeiXinpayPlugin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the handler is what makes onReq and onResp run for the incoming intent.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // 5: 微信支付的返回
        if (baseResp.getType() == 5) {

            L.i(TAG, "BaseWXPayEntryActivity onPayFinish,errCode=" + baseResp.errCode);

            // The action must match the IntentFilter registered in WeiXinpayPlugin.execute, or no
            // receiver gets the result.
            Intent it = new Intent("com.calbemex.plugin.weixinpay.WeiXinpayPlugin");

            it.putExtra("baseResp_errCode", baseResp.errCode);

            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
        } else {
            L.i(TAG, "onResp 不是支付");
        }
        finish();
    }
}
