package com.ew.intl.util;

/**
 * The same country and language rules as CountryUtil, under the name the request code uses.
 */
public class LocaleUtil extends CountryUtil {
    private LocaleUtil() {
    }
}
