package com.google.accompanist.permissions

/** Refreshes the permission status once a permission request returns, ignoring its result. */
internal class RefreshPermissionLambda(
    private val state: MutablePermissionState
) : (Boolean) -> Unit {
    /**
     * Grants and denials both lead to the same refresh.
     */
    override fun invoke(granted: Boolean) {
        state.refreshPermissionStatus()
    }
}
