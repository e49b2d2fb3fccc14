/*
 * Function object that reports whether RumFeature has been initialized.
 */
package app.rum

import com.datadog.android.rum.internal.RumFeature

object RumInitializedCheck : () -> Boolean {
    override fun invoke(): Boolean = RumFeature.isInitialized()
}
