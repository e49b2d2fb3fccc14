package permissions

/**
 * Snapshot of the location permission request, used as an effect key: the check reruns only when
 * one of these values changes.
 */
data class DisplayStatus(
    val permissionsRequested: Boolean,
    val revokedPermissionsSize: Int,
    val allPermissionsGranted: Boolean,
    val shouldShowRationale: Boolean
)
