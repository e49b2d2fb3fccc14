/*
 * Shows the current product's contest details in a full-screen sheet, with a fixed title above the
 * product's details html rendered as scrollable, clickable text. The product comes from the
 * repository's currentProduct flow, which is collected as Compose state, so the body recomposes
 * whenever a new product is emitted. Taps on the text reach TermsLinkClickHandler as character
 * offsets, and the handler receives the same annotated string that is displayed.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details.contestdetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import org.koin.androidx.compose.inject

@Composable
internal fun ContestDetailsScreenView(
    onClose: () -> Unit
) {
    // Resolves the repository by KOIN_QUALIFIER; product is null until the flow first emits, so
    // the html falls back to an empty string.
    val product = inject<EvdeMexRepository>(KOIN_QUALIFIER).value
        .currentProduct()
        .collectAsState(initial = null).value

    /**
     * Turns the html of the evdemex details terms into an annotated string. The URL click is handled separately.
     */
    val annotatedText =
        annotatedStringFromHtml(product?.detailsHtml ?: "")
    // Remembered so the scroll position survives recomposition when the product state changes.
    val verticalScrollState = rememberScrollState()

    val context = LocalContext.current
    // onClose is forwarded unchanged, so closing the sheet is left to the caller.
    FullSheet(
        onClose = onClose
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 17.dp, bottom = 15.dp)
                    .resourceId("ContestDetailsTitle"),
                style = TSXETheme.typography.subtitleSemiBold.copy(fontSize = 17.sp),
                text = stringResource(id = R.string.evdemex_details_contest_details_title)
            )
            // onClick receives the offset of the tapped character in annotatedText; the handler
            // must hold this same instance so that the offset lines up with its annotations.
            ClickableText(
                text = annotatedText,
                style = TextStyle.Default.copy(color = TSXETheme.colors.textIconPrimary),
                onClick = TermsLinkClickHandler(context, annotatedText),
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .padding(horizontal = 16.dp)
                    .verticalScroll(verticalScrollState)
                    .resourceId("SeeFullTerms")
            )
        }
    }
}
