package ly.img.android.pesdk.ui.activity

import android.os.Build

import kotlin.jvm.internal.Ref

import ly.img.android.pesdk.backend.model.AndroidConfiguration
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.ui.utils.PermissionRequest

/**
 * Simple function which comes with the [EditorActivity], the [EditorSaveState] and a boolean flag
 * to run the internalStartExport for the EditorActivity.
 *
 * If the device provides an Android Version >= Android Tiramisu (SDK >= 33) and the [AndroidConfiguration] wants
 * to be asked for the Notification Permission, it requests the permission with a callback that continues the export.
 *
 * If not it starts the export immediately
 */
class StartExportWithPermission(
    private val activity: EditorActivity,
    private val state: EditorSaveState,
    private val exportFlag: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        // The notification permission is requested only from API 33. Older devices, or a
        // configuration that turns asking off, export right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && AndroidConfiguration.askNotificationPermission) {
            // In this branch the export is started by InternalStartExportCallback, not here.
            PermissionRequest.getPermission(
                ImgLyIntent.ResultDelegator(activity),
                PermissionRequest.NEEDED_EXPORT_NOTIFICATION_PERMISSION,
                EditorActivity.ExportPermissionResponse(activity, state, exportFlag)
            )
        } else {
            // The flag is read at this moment; the callback path gets the Ref itself and reads it
            // when it runs.
            EditorActivity.ExportPermissionResponse(activity, state, exportFlag).permissionGranted()
        }
    }
}
