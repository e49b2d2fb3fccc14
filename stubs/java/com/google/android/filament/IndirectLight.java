// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class IndirectLight {
    public static class Builder {
        public Builder reflections(Texture cubemap) { return this; }
        public Builder intensity(float envIntensity) { return this; }
        public IndirectLight build(Engine engine) { return new IndirectLight(); }
    }
}
