/*
 * Starts the optional headless render service, provided its class can be found on the classpath.
 * The class is looked up once by reflection when the object is first used, and `isAvailable`
 * reflects whether that lookup succeeded. `startExport` does nothing when the service is missing,
 * and `errorIfUnavailable` throws in that case. The state handler is passed to the service by its
 * id in an intent extra, along with an optional broadcast action and permission;
 * `getBroadcastPermissionForReceiver` finds the permission declared by a receiver for a given
 * action.
 */
package ly.img.android.pesdk.backend.operator.headless

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

object RenderServiceDispatcher {
    const val EXTRA_STATE_HANDLER_ID = "STATE_HANDLER_ID"
    const val EXTRA_BROADCAST_ACTION = "BROADCAST_ACTION"
    const val EXTRA_BROADCAST_PERMISSION = "BROADCAST_PERMISSION"

    /**
     * The value is null exactly when the class is absent, and every public member here gates on
     * that.
     */
    private val serviceClass: Class<*>?  = try {
        // Looked up by name: the headless rendering module is optional.
        Class.forName("ly.img.android.pesdk.backend.operator.headless.RenderService")
    } catch (e: ClassNotFoundException) {
        null
    }

    /**
     * Tells if headless rendering is enabled.
     */
    @JvmStatic
    val isAvailable = serviceClass != null

    @JvmStatic
    fun errorIfUnavailable() {
        if (!isAvailable) {
            // `NoClassDefFoundError` is an `Error`, so a caller's `catch (e: Exception)` will not
            // catch it.
            throw NoClassDefFoundError("Please enable headless rendering in your configuration.")
        }
    }

    @JvmStatic
    fun getBroadcastPermissionForReceiver(context: Context, name: String): String? {
        val packageManager = context.packageManager
        val intent = Intent().apply { this.action = name }
        // Only the first matching receiver is used. The result is null both when no receiver
        // matches and when that receiver declares no permission.
        val resolveInfo = packageManager.queryBroadcastReceivers(intent, 0)
        return if (resolveInfo.isNotEmpty()) {
            resolveInfo[0].activityInfo.permission
        } else {
            null
        }
    }

    @JvmStatic
    fun startExport(
            context: Context,
            stateHandler: StateHandler,
            broadcastAction: String?,
            broadcastPermission: String?
    ) {
        // When the service is unavailable this returns silently, so callers that need a failure
        // must call `errorIfUnavailable` first.
        if (isAvailable) {
            val serviceIntent = Intent(context, serviceClass).apply {
                // Only the id is put into the intent, not the handler object.
                putExtra(EXTRA_STATE_HANDLER_ID, stateHandler.id)
                putExtra(EXTRA_BROADCAST_ACTION, broadcastAction)
                putExtra(EXTRA_BROADCAST_PERMISSION, broadcastPermission)
            }
            // On API 26 and above the started service must call `startForeground` promptly. On
            // older versions `ContextCompat` falls back to `startService`.
            ContextCompat.startForegroundService(context, serviceIntent)
        }
    }
}
