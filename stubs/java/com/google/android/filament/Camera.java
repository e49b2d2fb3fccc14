// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class Camera {
    public enum Fov { VERTICAL, HORIZONTAL }
    private final int entity;

    Camera(int entity) { this.entity = entity; }
    public int getEntity() { return entity; }
    public void setProjection(double fovInDegrees, double aspect, double near, double far, Fov direction) {}
    public void setModelMatrix(float[] modelMatrix) {}
}
