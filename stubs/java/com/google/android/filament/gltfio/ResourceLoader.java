// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.gltfio;

import com.google.android.filament.Engine;
import java.nio.Buffer;

public class ResourceLoader {
    public ResourceLoader(Engine engine, boolean normalizeSkinningWeights) {}
    public ResourceLoader addResourceData(String uri, Buffer buffer) { return this; }
    public boolean asyncBeginLoad(FilamentAsset asset) { return true; }
    public void asyncUpdateLoad() {}
    public void asyncCancelLoad() {}
    public ResourceLoader evictResourceData() { return this; }
    public void destroy() {}
}
