package terminations

import com.instabug.terminations.di.d

/**
 * Determines if terminations feature is enabled.
 */
 internal object TerminationsEnabledProvider : () -> Boolean {
    override fun invoke(): Boolean {
        // isEnabled is read anew on every call, so this object keeps no cached result.
        return d.a.t().isEnabled
    }
}
