/*
 * Reads the current language in two ways: the default locale as lower-case language-country, or
 * the language code of the system's first preferred locale.
 */
package com.mitanix.tools.runtime;

import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtils {
    /** 默认语言, 如 "zh-cn" */
    public static String getLocaleDefaultToLowerCase() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return (country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country).toLowerCase();
    }

    /** 系统首选语言的语言码, 如 "zh" */
    public static String getFirstSystemLanguageCode() {
        // getLocales needs API 24. Resources.getSystem gives the system configuration, not the
        // app's own configuration.
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }
}
