/*
 * Starts a WeChat payment from server-prepared parameters and reports the outcome to the plugin
 * caller under the name "weixinPay". execute switches to the UI thread, builds a PayReq from the
 * first JSON argument, registers a one-shot local receiver and sends the request to WeChat. The
 * result comes back asynchronously: BaseWXPayEntryActivity broadcasts the errCode, and MyReceiver
 * unregisters itself, maps the code to a result code and message, and drops its callback. execute
 * always returns true, so JSON errors are reported only through the callback.
 */
package com.calbemex.plugin.weixinpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.calbemex.lab.plugin.LABPlugin;
import com.calbemex.lab.plugin.PluginCallbackContext;
import com.calbemex.lab.plugin.PluginEntry;
import com.calbemex.lab.util.L;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinpayPlugin extends LABPlugin {

    private static final String TAG = "WeiXinpayPlugin";

    /**
     * Every outcome, failures included, goes through success with a code and a message; the third
     * argument is always null.
     */
    private static void sendResult(PluginCallbackContext pluginCallbackContext, String resultCode, String message) {
        pluginCallbackContext.success(resultCode, message, null);
    }

    public static PluginEntry createPluginEntry() {
        L.i(TAG, "createPluginEntry");
        return new PluginEntry("weixinPay", WeiXinpayPlugin.class, false);
    }


    @Override
    public boolean execute(final String action, final JSONArray args, final PluginCallbackContext callbackContext) throws JSONException {
        L.i(TAG, "execute begin");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
                PayReq req = null;
                try {
                    // A missing field throws here; the failure is reported as "-1" before any
                    // receiver is registered.
                    req = genPayReq(args);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendResult(callbackContext, "-1", "支付失败:" + e);
                    return;
                }

                // The receiver is registered before sendReq so that the result broadcast has a
                // listener; each call gets its own receiver bound to its own callback.
                MyReceiver myReceiver = new MyReceiver(callbackContext);
                LocalBroadcastManager.getInstance(activity).registerReceiver(myReceiver, new IntentFilter("com.calbemex.plugin.weixinpay.WeiXinpayPlugin"));
                // The app id comes from the request arguments, so it is registered again on every
                // call.
                msgApi.registerApp(req.appId);
                L.i(TAG, "send  to weixinAPI");
                // When sendReq returns false, the receiver is removed and "-1" is sent at once, so
                // the callback is still answered.
                if (!msgApi.sendReq(req)) {
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(myReceiver);
                    sendResult(callbackContext, "-1", "支付失败");
                }
            }
        });

        return true;
    }

    private PayReq genPayReq(JSONArray args) throws JSONException {
        JSONObject arg = args.getJSONObject(0);
        PayReq req = new PayReq();
        req.appId = arg.getString("appid");
        // packageValue is fixed; every other field is read from the JSON with exactly these
        // lower-case keys.
        req.packageValue = "Sign=WXPay";
        req.partnerId = arg.getString("partnerid");
        req.prepayId = arg.getString("prepayid");
        req.timeStamp = arg.getString("timestamp");
        req.nonceStr = arg.getString("noncestr");
        req.sign = arg.getString("sign");

        L.i(TAG, "appId:" + arg.getString("appid") + " partnerId:" + arg.getString("partnerid") + " prepayId:" + arg.getString("prepayid") +
                " nonceStr:" + arg.getString("noncestr") + " timeStamp:" + arg.getString("timestamp") + " sign:" + arg.getString("sign"));

        return req;
    }


    /**
     * Non-static so that it can reach the outer plugin's activity when unregistering.
     */
    public class MyReceiver extends BroadcastReceiver {


        public PluginCallbackContext callbackContext = null;

        public MyReceiver(PluginCallbackContext callbackContext) {
            this.callbackContext = callbackContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first makes each receiver handle at most one broadcast.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);

            if (callbackContext == null) {
                L.i(TAG, "callbackContext == null");
            } else {
                // A missing extra defaults to 2, which reaches the last branch and is reported as
                // code "2" with 其他错误.
                int baseResp_errCode = intent.getIntExtra("baseResp_errCode", 2);
                // 0, -1 and -2 map to "0", "-1" and "-2"; any other code passes through as its
                // decimal text, so -5 becomes "-5".
                if (baseResp_errCode == 0) {
                    //支付完成回调
                    L.i(TAG, "success");
                    sendResult(callbackContext, "0", "支付成功");
                } else if (baseResp_errCode == -1) {
                    L.i(TAG, "failure");
                    sendResult(callbackContext, "-1", "支付失败");
                } else if (baseResp_errCode == -2) {
                    L.i(TAG, "user cancelcode:" + baseResp_errCode);
                    sendResult(callbackContext, "-2", "用户取消支付");
                } else {
                    sendResult(callbackContext, String.valueOf(baseResp_errCode), "其他错误");
                }
                // Clearing the callback means any later onReceive only logs and never answers a
                // second time.
                callbackContext = null;
            }
        }
    }


}
