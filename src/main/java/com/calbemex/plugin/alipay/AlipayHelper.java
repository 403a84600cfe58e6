/*
 * Builds a signed order string for the Alipay SDK from an order number, subject, body and price.
 * getPayInfo checks the three text arguments and has getOrderInfo join the static merchant
 * settings and the order fields into quoted key=value pairs. It then signs that text with
 * RSA_PRIVATE through SignUtils, URL-encodes the signature and appends it along with the sign
 * type. The static settings are shared across the process and read on every call, so whatever is
 * assigned to them before getPayInfo is what ends up in the order.
 */
package com.calbemex.plugin.alipay;

import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * 支付工具 Helper
 */
public class AlipayHelper {
    private static final String TAG = "AlipayHelper";

    // 商户PID
    public static String PARTNER = "";
    // 商户收款账号
    public static String SELLER = "";
    // 商户私钥，pkcs8格式
    public static String RSA_PRIVATE = "";
    // 支付宝公钥
    public static String RSA_PUBLIC = "";

    public static String NOTIFY_URL = "";


    /**
     * 通过传入的值拼装一个已签名的订单信息，用于传递给支付宝
     *
     * @param outTradeNo 订单号
     * @param subject    商品名称
     * @param body       商品详情
     * @param price      价格，总金额，保留小数点后两位
     * @return 拼装并签名的订单字符串，失败时为 null
     */
    public static String getPayInfo(String outTradeNo, String subject, String body, double price) {
        Log.i(TAG, "getPayInfo() called with " + "outTradeNo = [" + outTradeNo + "], subject = [" + subject + "], body = [" + body + "], price = [" + price + "]");
        // Stays null unless all three text arguments are non-empty and encoding succeeds;
        // AlipayPlugin treats null or empty as a build failure.
        String payInfo = null;
        // Price is not checked, so zero or negative amounts are formatted like any other.
        if (!TextUtils.isEmpty(outTradeNo)
                && !TextUtils.isEmpty(subject)
                && !TextUtils.isEmpty(body)) {
            // 订单
            String orderInfo = getOrderInfo(outTradeNo, subject, body, price);

            // 对订单做RSA 签名
            String sign = SignUtils.sign(orderInfo, RSA_PRIVATE);
            try {
                // 仅需对sign 做URL编码
                sign = URLEncoder.encode(sign, "UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
                // payInfo is still null here, so the caller never receives an unsigned order.
                return payInfo;
            }

            // 完整的符合支付宝参数规范的订单信息
            payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\""
                    + "RSA" + "\"";
        } else {
            Log.e(TAG, "getPayInfo() called with " + "outTradeNo = [" + outTradeNo + "], subject = [" + subject + "], body = [" + body + "], price = [" + price + "]");
        }
        return payInfo;
    }


    /**
     * create the order info. 创建订单信息
     */
    private static String getOrderInfo(String outTradeNo, String subject, String body, double price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + new DecimalFormat("0.00").format(price) + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        return orderInfo;
    }
}
