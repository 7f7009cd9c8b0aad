/*
 * Link helpers: one accepts only http or https prefixes, the other appends a query parameter to
 * such a link.
 */
package com.mitanix.tools.data;

import android.text.TextUtils;

public class CheckUtils {
    /** 是否为 http(s) 链接 */
    public static boolean checkLink(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** 链接有效时拼接参数 (已有 "?" 时用 "&"), 无效时返回空串 */
    public static String checkLinkAndSpliceParameter(String url, String parameter) {
        if (!checkLink(url)) {
            return "";
        }
        if (TextUtils.isEmpty(parameter)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + parameter;
    }
}
