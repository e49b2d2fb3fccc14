// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.gltfio;

public class FilamentInstance {
    private final Animator animator = new Animator();

    public int[] getEntities() { return new int[0]; }
    public Animator getAnimator() { return animator; }
}
