// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.gltfio;

/** An asset with no entities: nothing to draw. */
public class FilamentAsset {
    private final FilamentInstance instance = new FilamentInstance();

    public int[] getEntities() { return new int[0]; }
    public int[] getLightEntities() { return new int[0]; }
    public String[] getResourceUris() { return new String[0]; }
    public FilamentInstance getInstance() { return instance; }
    public int popRenderables(int[] entities) { return 0; }
    public void releaseSourceData() {}
}
