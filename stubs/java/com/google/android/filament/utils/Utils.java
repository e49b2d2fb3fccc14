// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.utils;

public class Utils {
    public static final Utils INSTANCE = new Utils();

    /** Loads no native library. */
    public static void init() {}
}
