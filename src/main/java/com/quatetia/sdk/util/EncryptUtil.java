package com.quatetia.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static MD5 helper: it hashes the UTF-8 bytes of the text and returns 32 lowercase hex
 * characters, two for each digest byte.
 */
public abstract class EncryptUtil {

    /**
     * 小写十六进制 MD5；密码以此发送，请求签名（quatetia-lib）也用它。
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte into 0..255, so -1 becomes 255 and prints as ff;
                // %02x pads 10 to 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
