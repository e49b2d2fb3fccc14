// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class RenderableManager {
    public boolean hasComponent(int entity) { return false; }
    public int getInstance(int entity) { return 0; }
    public void setMaterialInstanceAt(int i, int primitiveIndex, MaterialInstance materialInstance) {}
    public void setScreenSpaceContactShadows(int i, boolean enabled) {}
}
