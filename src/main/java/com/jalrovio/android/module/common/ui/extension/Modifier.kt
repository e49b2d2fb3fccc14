/*
 * Semantics helpers: one sets a content description; the other marks the node's test tags to be
 * exposed as resource ids, then applies the given tag as its test tag.
 */
package com.jalrovio.android.module.common.ui.extension

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

fun Modifier.contentDescription(contentDescription: String): Modifier =
    this.semantics {
        this.contentDescription = contentDescription
    }

fun Modifier.resourceId(tag: String): Modifier {
    return this
        .semantics(properties = TestTagResourceIdSetter())
        .testTag(tag)
}
