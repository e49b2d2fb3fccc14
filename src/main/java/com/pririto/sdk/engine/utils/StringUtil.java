package com.pririto.sdk.engine.utils;

import java.util.Locale;

/**
 * String checks used when comparing network and carrier names.
 */
public final class StringUtil {
    private StringUtil() {}

    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /** Lower case with everything but letters and digits removed, e.g. "T-Mobile " gives "tmobile". */
    public static String clean(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }
}
