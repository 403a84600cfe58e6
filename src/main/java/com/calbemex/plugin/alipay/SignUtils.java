/*
 * Signs text with an RSA private key and checks signatures with an RSA public key, in both cases
 * with SHA1withRSA over the UTF-8 bytes of the content. Keys arrive as base64 of their PKCS#8
 * (private) or X.509 (public) encoding, and signatures go out and come in as base64. Both methods
 * keep no state and catch every exception after printing it. So a malformed key, bad base64 or
 * null content gives null from sign and false from verify instead of a throw.
 */
package com.calbemex.plugin.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 订单签名工具：RSA + SHA1，密钥与签名均为 base64
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET = "UTF-8";

    /**
     * @param content    待签名内容
     * @param privateKey 商户私钥，pkcs8格式，base64
     * @return base64 签名，私钥不可用时为 null
     */
    public static String sign(String content, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance(ALGORITHM)
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(content.getBytes(CHARSET));
            // NO_WRAP keeps the signature free of line breaks; DEFAULT would break it every 76
            // characters, which would corrupt a quoted order field.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param content   被签名的内容
     * @param sign      base64 签名
     * @param publicKey 公钥，X.509格式，base64
     * @return 签名与内容相符时为 true
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance(ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(key);
            signature.update(content.getBytes(CHARSET));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
