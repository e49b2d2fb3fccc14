// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class Renderer {
    /** Draws nothing: every frame is skipped. */
    public boolean beginFrame(SwapChain swapChain, long frameTimeNanos) { return false; }
    public void render(View view) {}
    public void endFrame() {}
}
