/*
 * Converts between the SDK's numeric language codes and Locale objects, and applies a chosen
 * language to a Context. LOCALES is indexed by code with slot 0 unused, so toLocale is a
 * bounds-checked array lookup and toLanguage searches the same table by language. getLocalLanguage
 * reads the JVM default locale, getDefaultLocale reads a Context's configuration, and
 * changeLanguage updates both.
 */
package com.lorneren.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * 语言工具类
 * <p>
 * SDK的语言编号: 1 英语, 2 简体中文, 3 繁体中文, 4 日语, 5 韩语, 6 泰语, 7 越南语, 8 印尼语, 9 西班牙语,
 * 10 葡萄牙语, 11 法语, 12 德语, 13 俄语, 14 阿拉伯语, 15 土耳其语, 16 意大利语; 其余编号按英语处理
 */
public final class LanguageUtils {

    private static final int ENGLISH = 1;

    /**
     * Each entry's index is its language code, so inserting an entry would renumber every later
     * language.
     */
    private static final Locale[] LOCALES = {
            null,
            Locale.ENGLISH,
            Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE,
            Locale.JAPANESE,
            Locale.KOREAN,
            new Locale("th"),
            new Locale("vi"),
            new Locale("id"),
            new Locale("es"),
            new Locale("pt"),
            Locale.FRENCH,
            Locale.GERMAN,
            new Locale("ru"),
            new Locale("ar"),
            new Locale("tr"),
            Locale.ITALIAN,
    };

    private LanguageUtils() {
    }

    /**
     * 语言编号对应的Locale, 未知编号为英语
     */
    private static Locale toLocale(int language) {
        // Code 0, negative codes and codes past the table, for example 17, all become English.
        if (language < 1 || language >= LOCALES.length) {
            return Locale.ENGLISH;
        }
        return LOCALES[language];
    }

    /**
     * Locale对应的语言编号; 中文按地区或文字区分简繁, 未知语言为英语
     */
    private static int toLanguage(Locale locale) {
        if (locale == null) {
            return ENGLISH;
        }
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // Traditional Chinese is chosen by script Hant or region TW, HK or MO, so zh-Hant-CN
            // gives 3, while zh-SG or plain zh gives 2.
            if ("Hant".equalsIgnoreCase(locale.getScript()) || "TW".equalsIgnoreCase(country)
                    || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
                return 3;
            }
            return 2;
        }
        // The search starts at 4 because English falls through to the same default and the Chinese
        // codes are handled above; for example, Locale("in") normalizes to "id" and returns 8.
        for (int i = 4; i < LOCALES.length; i++) {
            if (normalize(LOCALES[i].getLanguage()).equals(normalize(language))) {
                return i;
            }
        }
        return ENGLISH;
    }

    /**
     * 印尼语在不同的运行环境中为 "in" 或 "id"
     */
    private static String normalize(String language) {
        return "in".equals(language) ? "id" : language;
    }

    /**
     * 设备当前语言的编号
     */
    public static int getLocalLanguage() {
        return toLanguage(Locale.getDefault());
    }

    /**
     * 设备当前的国家/地区代码, 如 "US"
     */
    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * context当前使用的Locale
     */
    public static Locale getDefaultLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        Configuration configuration = context.getResources().getConfiguration();
        // From Android N (API 24) the configuration holds a locale list whose first entry is the
        // primary locale; before that, only the single locale field exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().isEmpty() ? Locale.getDefault() : configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * 切换到语言编号对应的Locale
     *
     * @param wrap true: 不改动context, 返回使用该语言的新context; false: 直接更新context(及其application)的资源配置并返回context
     */
    @SuppressWarnings("deprecation")
    public static Context changeLanguage(Context context, int language, boolean wrap) {
        if (context == null) {
            return null;
        }
        Locale locale = toLocale(language);
        // The JVM default is changed in both modes, so getLocalLanguage and later
        // Locale.getDefault calls reflect the new language even when wrap is true.
        Locale.setDefault(locale);
        // Copying the configuration keeps the wrap path from modifying the context's current one.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        if (wrap) {
            return context.createConfigurationContext(configuration);
        }
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Context app = context.getApplicationContext();
        // When the application has a separate Resources object it is updated too, so strings
        // loaded through the application context also switch.
        if (app != null && app.getResources() != resources) {
            app.getResources().updateConfiguration(configuration, app.getResources().getDisplayMetrics());
        }
        return context;
    }
}
