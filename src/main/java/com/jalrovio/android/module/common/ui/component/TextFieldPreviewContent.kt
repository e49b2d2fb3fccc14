/*
 * Private composable that shows an editable TextField with the label "Label".
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
private fun TextFieldPreviewContent() {
    // Remembered state starts as "Test", and the onValueChange callback writes each edit back so
    // the field shows the typed text.
    val textState = remember { mutableStateOf(value = "Test") }

    TextField(
        textValue = textState.value,
        onValueChange = { text -> textState.value = text },
        label = "Label",
    )
}
