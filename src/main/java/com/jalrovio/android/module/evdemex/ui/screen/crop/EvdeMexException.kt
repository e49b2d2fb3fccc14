package com.jalrovio.android.module.evdemex.ui.screen.crop

/** Failures inside the editor SDK (ly.img) are caught and logged; any other failure must be rethrown. */
internal fun mustRethrowException(e: Throwable): Boolean = e.stackTrace.none { it.className.startsWith("ly.img.") }

sealed class EvdeMexException(message: String, cause: Throwable) : Exception(message, cause) {
    /** An editor SDK failure caught while the photo editor was open for the order. */
    class PESDKCaughtException(orderNumber: String, cause: Throwable) :
        EvdeMexException("Editor failure caught for order $orderNumber", cause)
}
