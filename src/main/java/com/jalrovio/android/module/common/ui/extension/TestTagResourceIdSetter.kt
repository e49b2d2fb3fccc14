package com.jalrovio.android.module.common.ui.extension

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Test tag resource id setter
 * Sets [SemanticsPropertyReceiver.testTagsAsResourceId] to true in the [SemanticsPropertyReceiver]
 * instance.
 */
internal class TestTagResourceIdSetter : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        // Only the flag is set here; the tag itself comes from a separate testTag modifier.
        semanticsPropertyReceiver.testTagsAsResourceId = true
    }
}
