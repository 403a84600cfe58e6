/*
 * Exposes Alipay payment to the plugin host under the name "alipay". execute reads the first JSON
 * argument and uses a ready-made payInfo string if one is present; otherwise it builds one with
 * AlipayHelper. It then runs the blocking PayTask.pay call on an AsyncTask worker thread. The raw
 * SDK result is parsed by PayResult, and every outcome, failures included, reaches the caller
 * through callbackContext.success as a three-element array.
 */
package com.calbemex.plugin.alipay;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.calbemex.lab.plugin.LABPlugin;
import com.calbemex.lab.plugin.PluginCallbackContext;
import com.calbemex.lab.plugin.PluginEntry;
import com.calbemex.lab.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付 Plugin
 */
public class AlipayPlugin extends LABPlugin {

    private static final String TAG = "AlipayPlugin";

    public static PluginEntry createPluginEntry() {
        return new PluginEntry("alipay", AlipayPlugin.class, false);
    }


    @Override
    public boolean execute(String action, JSONArray args, final PluginCallbackContext callbackContext) throws JSONException {
        JSONObject arg = args.getJSONObject(0);

        // Falls back to building the order only when the payInfo key is absent.
        String payInfo = arg.optString("payInfo", null);

        if (payInfo == null) {
            // getString and getDouble throw JSONException when a field is missing; the exception
            // leaves execute before any callback is sent.
            payInfo = AlipayHelper.getPayInfo(arg.getString("outTradeNo"),
                    arg.getString("subject"),
                    arg.getString("body"),
                    arg.getDouble("price"));
        }


        // Covers both a null from AlipayHelper and an empty supplied payInfo.
        if (TextUtils.isEmpty(payInfo)) {
            sendResult(callbackContext, "-1", "构建支付信息失败 payInfo为空!", null);
        } else {
            final String finalPayInfo = payInfo;

            // PayTask.pay blocks until the Alipay flow ends, so it runs off the calling thread;
            // execute returns true at once and the result arrives later through the callback.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(activity);
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(finalPayInfo);
                        L.i(TAG, "alipay.pay result=", result);
                        PayResult payResult = new PayResult(result);
                        L.i(TAG, "alipay.pay payResult=", payResult);
                        // The first element is the status code, the second PayResult's mapped
                        // message and the third the unparsed SDK string.
                        sendResult(callbackContext, payResult.getResultStatus(), payResult.getResultMsg(), result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // "-1" marks every local failure, together with the exception text.
                        sendResult(callbackContext, "-1", "支付失败:" + e, null);
                    }
                    return null;
                }
            }.execute();

        }
        return true;
    }

    /**
     * Failures also go through success, so callers must read the first element to tell outcomes
     * apart; a cancelled payment gives ["6001", "用户中途取消", raw].
     */
    private static void sendResult(PluginCallbackContext callbackContext, String code, String msg, String rawResult) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(code);
        jsonArray.put(msg);
        jsonArray.put(rawResult);
        callbackContext.success(jsonArray);
    }
}
