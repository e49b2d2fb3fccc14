// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.utils;

import com.google.android.filament.Engine;
import com.google.android.filament.Texture;
import java.nio.Buffer;

public class HDRLoader {
    public static Texture createTexture(Engine engine, Buffer buffer) { return new Texture(); }
}
