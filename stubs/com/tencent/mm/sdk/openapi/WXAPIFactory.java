// Stand-in for the WeChat SDK's API factory. It plays the WeChat app, which is not here, refuses a payment request
// with an empty field and answers every other payment unpaid: the user cancelled. As WeChat does, it opens the calling
// app's <package>.wxapi.WXPayEntryActivity with the answer in the intent, which handleIntent reads back for the app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final int TYPE_PAY = 5;
    private static final int ERR_USER_CANCEL = -2;
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";

    /**
     * Both appId arguments are ignored and registerApp always answers true, whereas the SDK
     * registers the id with the installed WeChat app.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                for (String field : new String[]{pay.appId, pay.partnerId, pay.prepayId, pay.nonceStr, pay.timeStamp,
                        pay.packageValue, pay.sign}) {
                    // Any null or empty field, packageValue included, refuses the request;
                    // otherwise every payment gets errCode -2 through the started activity.
                    if (TextUtils.isEmpty(field)) {
                        return false;
                    }
                }
                Intent intent = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_TYPE, TYPE_PAY)
                        .putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
