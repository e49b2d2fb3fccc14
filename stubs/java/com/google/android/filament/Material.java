// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

import java.nio.Buffer;

public class Material {
    private final MaterialInstance defaultInstance = new MaterialInstance();

    public static class Builder {
        public Builder payload(Buffer buffer, int size) { return this; }
        public Material build(Engine engine) { return new Material(); }
    }

    public MaterialInstance getDefaultInstance() { return defaultInstance; }
    public MaterialInstance createInstance() { return new MaterialInstance(); }
}
