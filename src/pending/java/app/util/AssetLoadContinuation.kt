/*
 * Registers each resource buffer under its URI, starts asynchronous loading of the asset, then
 * stores its instance's animator on the viewer before releasing source data.
 */
package app.util

import com.google.android.filament.gltfio.FilamentAsset
import com.google.android.filament.utils.ModelViewer
import java.nio.Buffer

private suspend fun assetLoadContinuation(
    resourceData: HashMap<String, Buffer>,
    viewer: ModelViewer,
    asset: FilamentAsset,
) {
    resourceData.forEach { (uri, buffer) ->
        viewer.w.addResourceData(uri, buffer)
    }
    viewer.w.asyncBeginLoad(asset)

    viewer.d = asset.instance.animator
    asset.releaseSourceData()
}
