package com.ew.intl.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Country of the device and the SDK's language numbers, the numbers the game and the super SDK
 * use: 1 English, 2 simplified Chinese, 3 traditional Chinese, 4 Japanese, 5 Korean, 6 Thai,
 * 7 Vietnamese, 8 Indonesian, 9 Spanish, 10 Portuguese, 11 French, 12 German, 13 Russian,
 * 14 Arabic, 15 Turkish, 16 Italian; any other number is English.
 */
public class CountryUtil {
    private static final Locale[] LOCALES = {
            Locale.ENGLISH,
            Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE,
            Locale.JAPANESE,
            Locale.KOREAN,
            new Locale("th"),
            new Locale("vi"),
            new Locale("in"),
            new Locale("es"),
            new Locale("pt"),
            Locale.FRENCH,
            Locale.GERMAN,
            new Locale("ru"),
            new Locale("ar"),
            new Locale("tr"),
            Locale.ITALIAN,
    };

    protected CountryUtil() {
    }

    /**
     * Upper-case country of the default locale, e.g. "KR"; "" when the locale has none.
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    private static Locale toLocale(int language) {
        if (language < 1 || language > LOCALES.length) {
            return LOCALES[0];
        }
        return LOCALES[language - 1];
    }

    /**
     * Applies the language to the context's resources and returns a context that uses it. With
     * setDefault the process default locale changes too.
     */
    @SuppressWarnings("deprecation")
    public static Context wrapContext(Context context, int language, boolean setDefault) {
        Locale locale = toLocale(language);
        if (setDefault) {
            Locale.setDefault(locale);
        }
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // The context's own resources follow as well, so views it already inflates show the new
        // language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
