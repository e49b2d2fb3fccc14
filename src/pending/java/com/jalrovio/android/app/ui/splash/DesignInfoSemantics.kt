/*
 * Builds a semantics block that attaches the given measurer as the ConstraintLayout design-info
 * provider.
 */
package com.jalrovio.android.app.ui.splash

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.setDesignInfoProvider

object DesignInfoSemantics {
    operator fun invoke(measurer: Measurer): SemanticsPropertyReceiver.() -> Unit {
        return { setDesignInfoProvider(measurer) }
    }
}
