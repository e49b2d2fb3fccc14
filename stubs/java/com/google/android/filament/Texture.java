// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class Texture {
    public enum Sampler { SAMPLER_2D, SAMPLER_CUBEMAP, SAMPLER_EXTERNAL }
    public enum InternalFormat { RGB8, RGBA8 }

    public static class Builder {
        public Builder sampler(Sampler target) { return this; }
        public Builder format(InternalFormat format) { return this; }
        public Texture build(Engine engine) { return new Texture(); }
    }

    public void setExternalStream(Engine engine, Stream stream) {}
}
