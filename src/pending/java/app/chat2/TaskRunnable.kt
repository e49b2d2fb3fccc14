/*
 * Runnable whose untyped fields change meaning with kind. For kind 0, data must be a
 * com.instabug.chat.model.d, extra a Context or null, and listener an ImageAssetListener or null.
 * For any other kind, data must be a String, extra a Runnable, and listener a JobErrorCallback or
 * null. A field of the wrong type throws ClassCastException inside run().
 */
package app.chat2

import android.content.Context
import com.instabug.library.InstabugNetworkJob
import com.instabug.library.model.AssetEntity
import com.instabug.library.util.BitmapUtils
import java.io.Serializable

class TaskRunnable(
    val target: Any?,
    val data: Serializable?,
    val extra: Any?,
    val listener: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        // kind 0 loads the image of a chat asset, any other kind runs a network job
        when (kind) {
            0 -> {
                val message = data as com.instabug.chat.model.d
                val context = extra as Context?
                val assetListener = listener as ImageAssetListener?
                if (message.g() != null) {
                    // Skipped when g() is null, so the listener is never called in that case.
                    BitmapUtils.loadBitmapForAsset(context, message.g(), AssetEntity.AssetType.IMAGE, AssetBitmapCallback(assetListener))
                }
            }

            else -> {
                val identifier = data as String
                val runnable = extra as Runnable
                val callback = listener as InstabugNetworkJob.JobErrorCallback?
                try {
                    InstabugNetworkJob.a(identifier, runnable)
                } catch (e: Exception) {
                    // Exceptions of type a_2 never reach the callback; any other Exception reaches
                    // onError only when a callback was given.
                    if (e !is com.instabug.library.networkv2.execptions.a_2) {
                        callback?.onError(e)
                    }
                }
            }
        }
    }
}
