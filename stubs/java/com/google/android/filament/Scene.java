// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class Scene {
    private IndirectLight indirectLight;
    private Skybox skybox;

    public IndirectLight getIndirectLight() { return indirectLight; }
    public void setIndirectLight(IndirectLight light) { indirectLight = light; }
    public Skybox getSkybox() { return skybox; }
    public void setSkybox(Skybox skybox) { this.skybox = skybox; }
    public void addEntities(int[] entities) {}
    public void removeEntities(int[] entities) {}
}
