package app.ui.terms

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * Full-width section frame.
 * With an error: a 4.dp TSXETheme.colors.persistentErrorDeem border rounded at the top,
 * then a 1.dp TSXETheme.colors.persistentError border.
 * Without an error: a TSXETheme.colors.buttonFocused background with a 1.dp
 * TSXETheme.colors.buttonSecondary border.
 */
internal fun Modifier.termsBorder(errorTag: String?): Modifier = composed {
    this
        .fillMaxWidth()
        .let {
            // Only whether errorTag is null matters; its text is never read.
            if (errorTag != null) {
                it
                    .border(
                        BorderStroke(4.dp, TSXETheme.colors.persistentErrorDeem),
                        RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp)
                    )
                    .border(
                        BorderStroke(1.dp, TSXETheme.colors.persistentError),
                        RoundedCornerShape(6.dp)
                    )
            } else {
                // The error state sets no background, so whatever is behind shows through there.
                it
                    .background(TSXETheme.colors.buttonFocused)
                    .border(
                        BorderStroke(1.dp, TSXETheme.colors.buttonSecondary),
                        RoundedCornerShape(6.dp)
                    )
            }
        }
}
