/*
 * Checks PayResult's parsing of a raw Alipay answer, made of key={value} parts joined by
 * semicolons. Each of six status codes must map to its message. For the signature check, the test
 * signs content with SHA1withRSA and appends sign_type and sign fields. verifyResult must accept
 * the result with the matching public key. It must reject it once the content is changed while the
 * old signature stays.
 */
package com.calbemex.plugin.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void rawAnswerIsParsedAndEachStatusNamed() {
        PayResult payResult = new PayResult("resultStatus={9000};memo={处理成功};result={success=\"true\"}");
        assertEquals("9000", payResult.getResultStatus());
        assertEquals("处理成功", payResult.getMemo());
        assertEquals("success=\"true\"", payResult.getResult());

        String[] statuses = {"9000", "订单支付成功", "8000", "正在处理中", "4000", "订单支付失败",
                "6001", "用户中途取消", "6002", "网络连接出错", "5000", "未知错误"};
        // The array holds code, message pairs, so i steps by two and i + 1 is the message.
        for (int i = 0; i < statuses.length; i += 2) {
            assertEquals(statuses[i + 1], new PayResult("resultStatus={" + statuses[i] + "};memo={};result={}").getResultMsg());
        }
    }

    @Test
    public void resultSignatureIsVerifiedWithThePublicKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String content = "out_trade_no=\"T1\"&total_fee=\"12.50\"&success=\"true\"";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(content.getBytes("UTF-8"));
        // The trailing brace closes the result={...} part; NO_WRAP keeps the base64 signature on
        // one line inside its quotes.
        String signed = "&sign_type=\"RSA\"&sign=\"" + Base64.encodeToString(signature.sign(), Base64.NO_WRAP) + "\"}";
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(new PayResult("resultStatus={9000};memo={};result={" + content + signed).verifyResult(publicKey));
        // Only the fee changes, from 12.50 to 0.01, and the signature stays the same, so
        // verification must fail.
        String altered = content.replace("12.50", "0.01");
        assertFalse(new PayResult("resultStatus={9000};memo={};result={" + altered + signed).verifyResult(publicKey));
    }
}
