/*
 * Tests the Alipay plug-in three ways. A ready payInfo is paid and answered with PayTask's 6001
 * status. Order fields are signed by AlipayHelper with a fresh RSA key and checked against the
 * public half. An unusable order gives -1, and an unusable key gives a null payInfo.
 */
package com.calbemex.plugin.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.calbemex.plugin.LabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class AlipayPluginTest {

    @Test
    public void readyOrderIsPaidAndAnswersUserCancelled() throws Exception {
        LabHost host = new LabHost(AlipayPlugin.createPluginEntry());
        host.call("alipay", "[{\"payInfo\": \"partner=\\\"2088\\\"\"}]");

        String answer = host.answer().toString();
        // The third element starts with the raw answer PayTask returned, so only this prefix is
        // compared.
        assertTrue(answer, answer.startsWith("[\"6001\",\"用户中途取消\",\"resultStatus={6001};"));
    }

    @Test
    public void orderFieldsAreSignedWithRsaSha1() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        AlipayHelper.PARTNER = "2088";
        AlipayHelper.RSA_PRIVATE = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
        String payInfo = AlipayHelper.getPayInfo("T1", "咖啡", "一杯咖啡", 12.5);

        // The signed order is everything before this marker; the marker &sign=" is 7 characters
        // long, which is why the sign value below starts at signStart + 7.
        int signStart = payInfo.indexOf("&sign=\"");
        String order = payInfo.substring(0, signStart);
        // A price of 12.5 must appear with two decimals, as total_fee "12.50".
        assertTrue(order, order.startsWith("partner=\"2088\"") && order.contains("&total_fee=\"12.50\""));
        assertTrue(payInfo.endsWith("\"&sign_type=\"RSA\""));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(keys.getPublic());
        signature.update(order.getBytes("UTF-8"));
        String sign = payInfo.substring(signStart + 7, payInfo.indexOf("\"&sign_type"));
        // The sign is URL-encoded inside payInfo, so it is URL-decoded before base64 decoding.
        // Verifying over the exact prefix bytes proves the signature covers every field before
        // &sign.
        assertTrue(signature.verify(Base64.decode(URLDecoder.decode(sign, "UTF-8"), Base64.DEFAULT)));
    }

    @Test
    public void orderWithoutSubjectOrUsableKeyAnswersMinusOne() throws Exception {
        LabHost host = new LabHost(AlipayPlugin.createPluginEntry());
        host.call("alipay", "[{\"outTradeNo\": \"T1\", \"subject\": \"\", \"body\": \"一杯咖啡\", \"price\": 12.5}]");
        // An empty subject yields no payInfo, and the plug-in answers -1 with a null third
        // element.
        assertEquals("[\"-1\",\"构建支付信息失败 payInfo为空!\",null]", host.answer().toString());

        // A base64 string that does not decode to a PKCS#8 key makes signing fail, and getPayInfo
        // then returns null instead of throwing.
        AlipayHelper.RSA_PRIVATE = "bm90IGEga2V5";
        assertNull(AlipayHelper.getPayInfo("T1", "咖啡", "一杯咖啡", 12.5));
    }
}
