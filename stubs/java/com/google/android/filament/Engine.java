// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class Engine {
    private final EntityManager entityManager = EntityManager.get();
    private final RenderableManager renderableManager = new RenderableManager();

    public static Engine create() { return new Engine(); }
    public Renderer createRenderer() { return new Renderer(); }
    public Scene createScene() { return new Scene(); }
    public Camera createCamera(int entity) { return new Camera(entity); }
    public View createView() { return new View(); }
    public Fence createFence() { return new Fence(); }
    public SwapChain createSwapChain(Object surface) { return new SwapChain(); }
    public EntityManager getEntityManager() { return entityManager; }
    public RenderableManager getRenderableManager() { return renderableManager; }
    /**
     * Returns at once here, whereas in Filament it blocks until the engine has run all pending
     * commands.
     */
    public void flushAndWait() {}
    /**
     * Releases nothing here, whereas Filament's destroy frees the engine and all resources
     * associated with it.
     */
    public void destroy() {}
    public void destroyRenderer(Renderer renderer) {}
    public void destroyView(View view) {}
    public void destroyScene(Scene scene) {}
    public void destroyCameraComponent(int entity) {}
    public void destroyEntity(int entity) {}
    public void destroyFence(Fence fence) {}
    public void destroySwapChain(SwapChain swapChain) {}
    public void destroyIndirectLight(IndirectLight light) {}
    public void destroySkybox(Skybox skybox) {}
    public void destroyTexture(Texture texture) {}
    public void destroyStream(Stream stream) {}
    public void destroyMaterial(Material material) {}
    public void destroyMaterialInstance(MaterialInstance instance) {}
}
