package com.jalrovio.android.module.evdemex.ui.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.io.File

/** Walks the context wrapper chain to find the hosting Activity, or null if there is none. */
internal fun Context.findActivity(): Activity? =
    when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }

/**
 * Get the location of the video folder for this module.
 *
 * This cache is our own private cached storage meaning that the operating system is allowed to
 * clear it.
 */
internal fun Context.getCacheDirEvdeMex(): File =
    with("${cacheDir.path}${File.separator}evdemex${File.separator}videos") { File(this)
                                                                                    .apply { mkdirs()
                                                                                    }
                                                                              }
