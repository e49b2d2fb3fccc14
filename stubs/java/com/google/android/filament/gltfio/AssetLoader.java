// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.gltfio;

import com.google.android.filament.Engine;
import com.google.android.filament.EntityManager;
import java.nio.Buffer;

public class AssetLoader {
    public AssetLoader(Engine engine, MaterialProvider provider, EntityManager entities) {}
    public FilamentAsset createAsset(Buffer buffer) { return new FilamentAsset(); }
    public void destroyAsset(FilamentAsset asset) {}
    public void destroy() {}
}
