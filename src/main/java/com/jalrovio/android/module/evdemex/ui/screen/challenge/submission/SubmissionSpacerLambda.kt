/*
 * Provides a composable that adds a fixed 16 dp vertical gap inside a Column.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SubmissionSpacerLambda {
    /*
     * space
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Spacer(modifier = Modifier.height(16.dp))
    }
}
