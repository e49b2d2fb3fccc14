// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class View {
    public enum QualityLevel { LOW, MEDIUM, HIGH, ULTRA }
    public enum AntiAliasing { NONE, FXAA }

    public static class RenderQuality { public QualityLevel hdrColorBuffer = QualityLevel.HIGH; }
    public static class DynamicResolutionOptions { public boolean enabled; public QualityLevel quality = QualityLevel.LOW; }
    public static class MultiSampleAntiAliasingOptions { public boolean enabled; }
    public static class AmbientOcclusionOptions { public boolean enabled; }
    public static class BloomOptions { public boolean enabled; }

    private Scene scene;
    private Camera camera;
    private Viewport viewport = new Viewport(0, 0, 0, 0);
    /**
     * Starts at NONE here, whereas a Filament view has FXAA anti-aliasing on by default.
     */
    private AntiAliasing antiAliasing = AntiAliasing.NONE;
    private final RenderQuality renderQuality = new RenderQuality();
    private final DynamicResolutionOptions dynamicResolutionOptions = new DynamicResolutionOptions();
    private final MultiSampleAntiAliasingOptions multiSampleAntiAliasingOptions = new MultiSampleAntiAliasingOptions();
    private final AmbientOcclusionOptions ambientOcclusionOptions = new AmbientOcclusionOptions();
    private final BloomOptions bloomOptions = new BloomOptions();

    public Scene getScene() { return scene; }
    public void setScene(Scene scene) { this.scene = scene; }
    public Camera getCamera() { return camera; }
    public void setCamera(Camera camera) { this.camera = camera; }
    public Viewport getViewport() { return viewport; }
    public void setViewport(Viewport viewport) { this.viewport = viewport; }
    public AntiAliasing getAntiAliasing() { return antiAliasing; }
    public void setAntiAliasing(AntiAliasing antiAliasing) { this.antiAliasing = antiAliasing; }
    public RenderQuality getRenderQuality() { return renderQuality; }
    public DynamicResolutionOptions getDynamicResolutionOptions() { return dynamicResolutionOptions; }
    public MultiSampleAntiAliasingOptions getMultiSampleAntiAliasingOptions() { return multiSampleAntiAliasingOptions; }
    public AmbientOcclusionOptions getAmbientOcclusionOptions() { return ambientOcclusionOptions; }
    public BloomOptions getBloomOptions() { return bloomOptions; }
}
