/*
 * Renders a rounded card for the order history details screen with a title, a caption that embeds
 * the order's feature name in the primary text colour, a divider and a small navigation button.
 * The composable runs with the current Context as its receiver, so the button's click handler can
 * use that Context's packageManager and startActivity. Tapping the button builds a geo: view
 * intent at the fixed LOCATION_DUFFY_SQUARE_LAT and LOCATION_DUFFY_SQUARE_LONG coordinates, uses a
 * localized label as the query, and launches it only when some activity can handle it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details.history

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.LOCATION_DUFFY_SQUARE_LAT
import com.jalrovio.android.module.evdemex.LOCATION_DUFFY_SQUARE_LONG
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.OrderDetails

@Composable
internal fun DirectionsView(
    details: OrderDetails?,
) = with(LocalContext.current) {
    // stringResource can only be called during composition, not inside the onClick lambda, so the
    // label is resolved here and captured by that lambda for the geo query.
    val directionsDuffySquare = stringResource(R.string.evdemex_order_history_progress_directions_duffy_square)

    // Feature name is shown in the primary text colour (RGB only, alpha dropped)
    val nameColor = String.format("#%06X", 0xFFFFFF and TSXETheme.colors.textIconPrimary.toArgb())
    // For example, a colour of 0xFF1A2B3C gives "#1A2B3C". The name is escaped and the tag parsed to
    // styled text. If details is null, it is empty and the description still renders without a name.
    val name = HtmlCompat.fromHtml("<font color=$nameColor>${TextUtils.htmlEncode(details?.featureName ?: "")}</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)

    // Background and border use the same colour and shape, so the 1dp border adds no contrasting
    // edge; children are centred horizontally.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .background(TSXETheme.colors.buttonSecondary, RoundedCornerShape(12.dp))
            .border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(12.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title has no bottom padding because the description below adds its own 8dp top
        // padding.
        Text(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .resourceId("Best View Title"),
            text = stringResource(R.string.evdemex_order_history_progress_directions_title),
            style = TSXETheme.typography.body
        )

        // The styled name built above is passed to annotatedStringResource along with the resource
        // id and null; the caption is centred and drawn in the secondary text colour.
        Text(
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                .resourceId("Best View Description"),
            text = annotatedStringResource(R.string.evdemex_order_history_progress_directions_description, null, name),
            textAlign = TextAlign.Center,
            style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
        )

        // Separates the text block from the action button below it.
        Divider()

        // Uri.encode percent-escapes the label so spaces or reserved characters cannot break the
        // query part of "geo:lat,long?q=label"; for example, a space becomes %20.
        TertiaryButton(
            size = ButtonSize.SMALL,
            painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_navigation),
            text = stringResource(R.string.evdemex_order_history_progress_directions_cta),
            onClick = {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "geo:$LOCATION_DUFFY_SQUARE_LAT,$LOCATION_DUFFY_SQUARE_LONG?q=${
                        Uri.encode(directionsDuffySquare)
                    }"
                )
            )

            if (intent.resolveActivity(packageManager) != null) {
                // The resolveActivity check prevents an ActivityNotFoundException on devices with
                // no handler for geo URIs; in that case the tap does nothing.
                startActivity(intent)
            }
        })
    }
}
