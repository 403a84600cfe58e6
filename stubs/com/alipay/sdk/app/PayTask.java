// Stand-in for the Alipay SDK's PayTask: the Alipay app and servers are not here, so every payment answers unpaid,
// with the raw answer of a payment the user cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Gives this fixed answer at once and ignores payInfo, unlike the SDK, which blocks while the
     * user pays.
     */
    public String pay(String payInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
