/*
 * Each signing method ends in createSignWithSalt, which hashes joinParams plus the salt with md5.
 * createRequestSignWithSalt also builds a query string from the same sorted entries. Keys sort in
 * String order, so uppercase letters come before lowercase, and a null key throws inside TreeMap.
 */
package com.mitanix.util;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名: 参数按 key 升序拼成 k1=v1&k2=v2, sign = md5(拼接串 + 盐或密钥), 小写十六进制。
 */
public class Md5Encrypt {

    /** 无盐签名, 返回带 sign 的完整参数串 */
    public static String createRequestSign(Map<String, String> params) {
        return createRequestSignWithSalt(params, "");
    }

    /** 加盐签名, 返回带 sign 的完整参数串 (值已 URL 编码) */
    public static String createRequestSignWithSalt(Map<String, String> params, String salt) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            query.append(entry.getKey()).append('=').append(encode(entry.getValue())).append('&');
        }
        // The signature covers raw values while the query carries encoded ones. For example,
        // {b:"2", a:"x y"} with salt "s" signs "a=x y&b=2s" and returns "a=x+y&b=2&sign=" followed
        // by that hash.
        return query.append("sign=").append(createSignWithSalt(params, salt)).toString();
    }

    /** 只返回 sign */
    public static String createSign(Map<String, String> params, String secret) {
        return createSignWithSalt(params, secret);
    }

    public static String createSignWithSalt(Map<String, String> params, String salt) {
        return md5(joinParams(params) + (salt == null ? "" : salt));
    }

    /** 按 key 升序拼接的原始参数串 */
    public static String joinParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and padding to two digits writes each byte as two lowercase
                // hex characters, giving 32 characters for the 16 digest bytes.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
