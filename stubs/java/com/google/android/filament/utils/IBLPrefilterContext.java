// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.utils;

import com.google.android.filament.Engine;
import com.google.android.filament.Texture;

public class IBLPrefilterContext {
    public IBLPrefilterContext(Engine engine) {}
    public void destroy() {}

    public static class EquirectangularToCubemap {
        public EquirectangularToCubemap(IBLPrefilterContext context) {}
        public Texture run(Texture equirect) { return new Texture(); }
        public void destroy() {}
    }

    public static class SpecularFilter {
        public SpecularFilter(IBLPrefilterContext context) {}
        public Texture run(Texture skybox) { return new Texture(); }
        public void destroy() {}
    }
}
