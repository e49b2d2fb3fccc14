/*
 * Renders a rounded card that tells the user where to go to watch. The card has a title, a centred
 * description with the order's feature name set in the theme's primary text colour, a divider, and
 * a small button. The button opens a map app at the fixed Duffy Square coordinates. Layout and
 * colours come from TSXETheme, and the only outside input is the nullable OrderDetails, which
 * feeds just the feature name.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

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
fun DirectionsView(details: OrderDetails?) {
    val context = LocalContext.current

    // This label is reused as the map query, so the pin shows this text rather than raw
    // coordinates.
    val locationLabel =
        stringResource(R.string.evdemex_order_history_progress_directions_duffy_square)
    val duffySquareLat = LOCATION_DUFFY_SQUARE_LAT
    val duffySquareLong = LOCATION_DUFFY_SQUARE_LONG

    val boldColor = TSXETheme.colors.textIconPrimary
    // toArgb packs the colour as 0xAARRGGBB; masking with 0xFFFFFF drops the alpha byte and %06X
    // zero-pads the rest, so 0xFF1A2B3C becomes "#1A2B3C" and opaque black becomes "#000000", the
    // six-digit form the font tag's color attribute expects.
    val boldColorHex = String.format(
        "#%06X",
        0xFFFFFF and boldColor.toArgb()
    )
    // The feature name is escaped, wrapped in a font tag and parsed, and the styled text is passed as
    // a format argument to the description resource. Null details or a null name yields empty text.
    val boldFeatureName = HtmlCompat.fromHtml("<font color=$boldColorHex>${TextUtils.htmlEncode(details?.featureName ?: "")}</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)

    // The background and the 1 dp border both use buttonSecondary, so the border keeps the card's
    // rounded edge without showing as a separate outline colour.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .background(TSXETheme.colors.buttonSecondary, RoundedCornerShape(12.dp))
            .border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(12.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.evdemex_order_history_progress_directions_title),
            style = TSXETheme.typography.body,
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                )
                .resourceId("Best View Title")
        )
        // The description resource receives the parsed Spanned from boldFeatureName as its only
        // format argument; with null details the argument is empty text, so the sentence still
        // renders, just without a name.
        Text(
            text = annotatedStringResource(
                R.string.evdemex_order_history_progress_directions_description,
                formatArgs = arrayOf(boldFeatureName)
            ),
            style = TSXETheme.typography.captionRegular
                .copy(color = TSXETheme.colors.textIconSecondary),
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                .resourceId("Best View Description"),
            textAlign = TextAlign.Center
        )

        Divider()

        // The click handler builds a geo URI of the form "geo:lat,long?q=label"; Uri.encode
        // escapes the label, so a label "A B" is sent as "q=A%20B" and cannot break the query
        // part.
        TertiaryButton(
            text = stringResource(R.string.evdemex_order_history_progress_directions_cta),
            size = ButtonSize.SMALL,
            painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_navigation),
            onClick = {
                val gmmIntentUri = Uri.parse(
                    "geo:$duffySquareLat,$duffySquareLong?q=${Uri.encode(locationLabel)}"
                )

                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

                if (mapIntent.resolveActivity(context.packageManager) != null) {
                    // The resolveActivity check guards this call: when no installed app handles
                    // the geo intent the tap does nothing instead of throwing from startActivity.
                    context.startActivity(mapIntent)
                }
            }
        )
    }
}
