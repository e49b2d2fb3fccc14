/*
 * Semantics block that exposes test tags as resource ids and sets the node's semantic text to the
 * given tag.
 */
package com.jalrovio.android.module.account.ui.screen.overview

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString

internal class SetTestTagTextAction(
    private val tag: String
) : (SemanticsPropertyReceiver) -> Unit {
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(props: SemanticsPropertyReceiver) {
        // Makes testTag values visible as resource ids to UI Automator; this API needs the
        // experimental opt-in.
        props.testTagsAsResourceId = true
        // Tests can then match the node by this text as well.
        props.text = AnnotatedString(tag)
    }
}
