// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.gltfio;

import com.google.android.filament.Engine;

public class UbershaderProvider implements MaterialProvider {
    public UbershaderProvider(Engine engine) {}
    @Override public void destroyMaterials() {}
    @Override public void destroy() {}
}
