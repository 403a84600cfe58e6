/*
 * Parses the raw string returned by PayTask.pay, expected as
 * resultStatus={...};memo={...};result={...}, into three fields. It also maps the status code to a
 * fixed message and can check the RSA signature carried inside the result part. The constructor
 * fills the fields once. The getters only read them, and verifyResult works on result alone.
 */
package com.calbemex.plugin.alipay;

import android.text.TextUtils;
import android.util.Log;

public class PayResult {

    /**
     * Each field stays null when the raw string is empty or lacks its key.
     */
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {

        // With null or empty input, all fields stay null, so getResultMsg falls back to its
        // unknown-error text.
        if (TextUtils.isEmpty(rawResult))
            return;

        // The limit of 3 means only the first two semicolons separate segments, and any ';' inside
        // the last segment is kept.
        String[] resultParams = rawResult.split(";", 3);
        for (String resultParam : resultParams) {
            // resultStatus is tested before result because both start with "result"; in the other
            // order, the status segment would be parsed as result.
            if (resultParam.startsWith("resultStatus")) {
                try {
                    resultStatus = getValue(resultParam, "resultStatus");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the status gets a fallback value; memo and result stay null when
                    // extraction fails.
                    resultStatus = "-1";
                }
            } else if (resultParam.startsWith("result")) {
                try {
                    result = getValue(resultParam, "result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultParam.startsWith("memo")) {
                try {
                    memo = getValue(resultParam, "memo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * Returns the text between key={ and the last '}' of the segment, for example "memo={ok}"
     * gives "ok". A segment with no '}' makes substring throw, and the constructor catches that.
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }


    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Any status outside the five listed codes, including null, yields 未知错误.
     */
    public String getResultMsg() {
        String msg = "未知错误";
        if ("9000".equals(resultStatus))
            msg = "订单支付成功";
        else if ("8000".equals(resultStatus))
            msg = "正在处理中";
        else if ("4000".equals(resultStatus))
            msg = "订单支付失败";
        else if ("6001".equals(resultStatus))
            msg = "用户中途取消";
        else if ("6002".equals(resultStatus))
            msg = "网络连接出错";
        return msg;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    /**
     * The signed content is everything before the first &sign_type. The signature runs from just
     * after the next sign=" to the second-to-last character, which drops the closing quote. For
     * example, X&sign_type="RSA"&sign="AB" gives content X and signature AB. Returns false when
     * result is null or either marker is missing.
     */
    public boolean verifyResult(String publicKey) {
        boolean verify = false;
        if (result != null) {
            int endMark = result.indexOf("&sign_type");
            if (endMark >= 0) {
                String signMark = "sign=\"";
                int startMark = result.indexOf(signMark, endMark);
                if (startMark >= 0) {
                    startMark += signMark.length();
                    // Requires at least one character after sign=", since otherwise the substring
                    // range below would be inverted.
                    if (startMark < result.length()) {

                        String content = result.substring(0, endMark);
                        String sign = result.substring(startMark, result.length() - 1);

                        Log.i("PayResult", "verifyResult content=" + content + " sign=" + sign);

                        verify = SignUtils.verify(content, sign, publicKey);
                    }
                }
            }
        }
        return verify;
    }
}
