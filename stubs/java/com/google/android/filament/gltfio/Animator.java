// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.gltfio;

public class Animator {
    public int getAnimationCount() { return 0; }
    public void applyAnimation(int animationIndex, float time) {}
    public void updateBoneMatrices() {}
}
