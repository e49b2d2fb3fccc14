// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class Skybox {
    public static class Builder {
        public Builder environment(Texture cubemap) { return this; }
        public Skybox build(Engine engine) { return new Skybox(); }
    }
}
