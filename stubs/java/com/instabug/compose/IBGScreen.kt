// Stand-in for Instabug's Compose screen marker (com.instabug.compose, not served): shows its content and records nothing.
package com.instabug.compose

import androidx.compose.runtime.Composable

@Composable
fun IBGScreen(name: String, content: @Composable () -> Unit) {
    content()
}
