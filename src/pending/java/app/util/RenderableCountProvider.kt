/*
 * Pops the asset's next batch of renderables into viewer.x, records the count in the shared
 * IntRef, and returns false once a pop yields none.
 */
package app.util

import com.google.android.filament.gltfio.FilamentAsset
import com.google.android.filament.utils.ModelViewer
import kotlin.jvm.internal.Ref

private class RenderableCountProvider(
    val countRef: Ref.IntRef,
    val asset: FilamentAsset,
    val viewer: ModelViewer,
) : () -> Boolean {
    override fun invoke(): Boolean {
        countRef.element = asset.popRenderables(viewer.x)
        return countRef.element != 0
    }
}
