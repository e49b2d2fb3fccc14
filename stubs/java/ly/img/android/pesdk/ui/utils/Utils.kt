// Stand-ins for the editor SDK's UI helpers (served nowhere).
package ly.img.android.pesdk.ui.utils

import android.content.Context
import ly.img.android.pesdk.ui.activity.ImgLyIntent
import android.content.pm.PackageManager
import android.os.Parcel
import androidx.core.content.ContextCompat
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/** A list of items that are found by their id. */
open class DataSourceIdItemList<T : AbstractIdItem> : DataSourceArrayList<T>() {
    fun findById(id: String?): T? = firstOrNull { it.id == id }

    companion object {
        @JvmStatic
        fun <T : AbstractIdItem> createTypedDataSourceIdItemList(parcel: Parcel, loader: ClassLoader?): DataSourceIdItemList<T> =
            DataSourceIdItemList<T>().apply {
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                parcel.readList(this as MutableList<Any?>, loader)
            }
    }
}

object MemoryUtility {
    @JvmStatic
    fun getMaxFreeMemory(): Long = Runtime.getRuntime().let { it.maxMemory() - (it.totalMemory() - it.freeMemory()) }
}

/** Asks for runtime permissions and reports the answer to its [Response]. */
object PermissionRequest {
    interface Response {
        fun permissionGranted()
        fun permissionDenied()
    }

    @JvmField
    val NEEDED_EXPORT_NOTIFICATION_PERMISSION = arrayOf("android.permission.POST_NOTIFICATIONS")

    private const val REQUEST_CODE = 0x494d47
    private var pending: Response? = null

    @JvmStatic
    fun hasAllPermission(context: Context, permissions: Array<out String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun hasPermissionInManifest(context: Context, permission: String): Boolean = try {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(permission) == true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun getPermission(delegator: ImgLyIntent.ResultDelegator, permissions: Array<out String>, response: Response) {
        if (hasAllPermission(delegator.context, permissions)) {
            response.permissionGranted()
        } else {
            pending = response
            delegator.requestPermissions(permissions, REQUEST_CODE)
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val response = pending ?: return
        pending = null
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) response.permissionGranted() else response.permissionDenied()
    }
}
