// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.android;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

/** Never hands a native window to the renderer, so it is never ready to render. */
public class UiHelper {
    public enum ContextErrorPolicy { CHECK, DONT_CHECK }

    public interface RendererCallback {
        void onNativeWindowChanged(Surface surface);
        void onDetachedFromSurface();
        void onResized(int width, int height);
    }

    private RendererCallback renderCallback;

    public UiHelper(ContextErrorPolicy policy) {}
    public RendererCallback getRenderCallback() { return renderCallback; }
    public void setRenderCallback(RendererCallback renderCallback) { this.renderCallback = renderCallback; }
    public boolean isReadyToRender() { return false; }
    public void attachTo(SurfaceView view) {}
    public void attachTo(TextureView view) {}
    public void detach() {}
}
