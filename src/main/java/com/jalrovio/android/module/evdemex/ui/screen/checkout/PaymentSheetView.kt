/*
 * Builds a Stripe PaymentSheet configuration with a fixed dark-style palette and US Google Pay,
 * then hands it to the caller once both a client secret and an ephemeral key exist. Theme colors
 * are Compose colors, so the extension below converts them to the Android ARGB ints that Stripe
 * expects.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheet.GooglePayConfiguration
import com.stripe.android.paymentsheet.PaymentSheet.GooglePayConfiguration.Environment
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import kotlin.math.roundToInt

@Composable
fun PaymentSheetView(
    clientSecret: String? = null,
    ephemeralKey: String? = null,
    environment: Environment = Environment.Test,
    submitPayment: (PaymentSheet.Configuration) -> Unit
) {
    val newColor = PaymentSheet.Colors(
        primary = TSXETheme.colors.primaryLight.toArgb(),
        surface = TSXETheme.colors.surface2.toArgb(),
        component = Color.argb(255, 65, 65, 67),
        componentBorder = Color.argb(255, 84, 84, 86),
        componentDivider = Color.argb(255, 84, 84, 86),
        onComponent = Color.argb(255, 230, 230, 231),
        onSurface = Color.argb(255, 228, 228, 228),
        subtitle = Color.argb(255, 228, 228, 228),
        placeholderText = Color.argb(255, 180, 179, 180),
        appBarIcon = Color.argb(255, 228, 228, 228),
        error = Color.argb(255, 251, 97, 92),
    )

    val primaryButtonColor = ColorStateList.valueOf(TSXETheme.colors.primaryLight.toArgb())

    val googlePayConfiguration = GooglePayConfiguration(
        environment = environment,
        countryCode = "US"
    )

    // One palette serves both light and dark, so the sheet looks the same whatever the system
    // theme is.
    val newAppearance = PaymentSheet.Appearance(
        colorsLight = newColor,
        colorsDark = newColor
    )

    val paymentSheetConfiguration = PaymentSheet.Configuration(
        merchantDisplayName = "TSX",
        googlePay = googlePayConfiguration,
        primaryButtonColor = primaryButtonColor,
        appearance = newAppearance
    )

    // Keyed on both secrets, so the effect reruns whenever either one changes. submitPayment fires
    // only when both are non-null, and it receives the configuration from the composition that
    // launched the effect.
    LaunchedEffect(clientSecret, ephemeralKey) {
        clientSecret?.let {
            ephemeralKey?.let {
                submitPayment(paymentSheetConfiguration)
            }
        }
    }
}

/**
 * Scales each 0..1 channel to 0..255 and rounds it. For example, red 0.5 gives 127.5, which rounds
 * to 128, and alpha 1.0 gives 255.
 */
fun androidx.compose.ui.graphics.Color.toArgb(): Int {
    return Color.argb(
        (alpha * 255).roundToInt(),
        (red * 255).roundToInt(),
        (green * 255).roundToInt(),
        (blue * 255).roundToInt()
    )
}
