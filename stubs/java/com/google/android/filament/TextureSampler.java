// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class TextureSampler {
    public enum MinFilter { NEAREST, LINEAR }
    public enum MagFilter { NEAREST, LINEAR }
    public enum WrapMode { CLAMP_TO_EDGE, REPEAT }

    public TextureSampler(MinFilter minMag, MagFilter mag, WrapMode wrap) {}
}
