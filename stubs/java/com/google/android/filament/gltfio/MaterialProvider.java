// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.gltfio;

public interface MaterialProvider {
    void destroyMaterials();
    void destroy();
}
