/*
 * Returns the decrypted UTF-8 text, or "" on any failure such as bad Base64, a padding error from
 * a wrong key, or a null argument. The stack trace is printed before "" is returned.
 */
package com.mitanix.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 运营信息解密: AES/ECB/PKCS5Padding, 密钥为 md5(key) 的 16 字节, 密文为 Base64。
 */
public class DecryptUtil {

    /** 解密失败返回空串 */
    public static String decodeValue(String key, String data) {
        try {
            // An MD5 digest is always 16 bytes long, which selects AES-128.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
