/*
 * Small static helpers that build strings, register a provider algorithm and log a warning. Each
 * string helper joins its arguments in order with a StringBuilder or string concatenation.
 */
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.util.Log;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class OutlinedHelpers {
    /**
     * capacity only presizes the builder; a result longer than capacity is still built in full.
     */
    public static String concatWithCapacity(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String concat(String prefix, Object obj) {
        return new StringBuilder(prefix).append(obj).toString().toString();
    }

    /**
     * The algorithm is registered first; the returned string is just first followed by second and
     * does not depend on the registration.
     */
    public static String addAlgorithmAndConcat(ConfigurableProvider configurableProvider, String key, String className, String first, String second) {
        configurableProvider.addAlgorithm(key, className);
        return first + second;
    }

    public static void logWarning(String prefix, String message, String tag) {
        Log.w(tag, new StringBuilder(prefix).append(message).toString());
    }

    public static String stateName(int state) {
        // Codes 1 to 4 map to names; any other value, including 0, yields the literal text "null"
        // rather than a null reference.
        return state == 1 ? "IDLE" : state == 2 ? "QUEUING" : state == 3 ? "QUEUED" : state == 4 ? "RUNNING" : "null";
    }
}
