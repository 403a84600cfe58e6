/*
 * Runs both plug-ins through LabHost and prints each answer instead of asserting it. Alipay is
 * called twice: first with a ready payInfo string, then with order fields. The second call needs
 * AlipayHelper's static partner, seller, key and notify URL set beforehand, with a freshly
 * generated RSA key to sign with. WeChat Pay answers only after startRequestedActivity opens the
 * activity that the plug-in's request asked for.
 */
package com.calbemex.plugin;

import android.util.Base64;

import com.calbemex.plugin.alipay.AlipayHelper;
import com.calbemex.plugin.alipay.AlipayPlugin;
import com.calbemex.plugin.weixinpay.WeiXinpayPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPairGenerator;

/**
 * The start: a page pays with both plug-ins and each answer is printed. Run alone: mvn -q test -Dtest=PayExample
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    @Test
    public void pay() throws Exception {
        LabHost host = new LabHost(AlipayPlugin.createPluginEntry(), WeiXinpayPlugin.createPluginEntry());

        host.call("alipay", "[{\"payInfo\": \"partner=\\\"2088001\\\"&out_trade_no=\\\"T1\\\"&sign=\\\"c2ln\\\"&sign_type=\\\"RSA\\\"\"}]");
        System.out.println("alipay, ready payInfo -> " + host.answer());

        AlipayHelper.PARTNER = "2088001";
        AlipayHelper.SELLER = "shop@example.com";
        AlipayHelper.RSA_PRIVATE = Base64.encodeToString(
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
        AlipayHelper.NOTIFY_URL = "https://shop.example.com/notify";
        host.call("alipay", "[{\"outTradeNo\": \"T2\", \"subject\": \"咖啡\", \"body\": \"一杯咖啡\", \"price\": 12.5}]");
        System.out.println("alipay, order fields -> " + host.answer());

        host.call("weixinPay", "[{\"appid\": \"wx01\", \"partnerid\": \"1900000109\", \"prepayid\": \"wx2026\","
                + " \"timestamp\": \"1797408000\", \"noncestr\": \"5K8264IL\", \"sign\": \"C380BEC2\"}]");
        // Without this step the WeChat answer is never sent, and answer() prints null after ten
        // seconds.
        host.startRequestedActivity();
        System.out.println("weixinPay -> " + host.answer());
    }
}
