/*
 * Renders the checkout summary card: an optional promo-code entry row, then the subtotal, promo
 * discount, taxes and fees, and total rows, and, when a payment type and an applied promo are both
 * present, a payment line and a zero balance line. Every amount is an Int? passed straight to
 * Formatting.formatCurrency. Feature flags are read from FeatureFlagManager and decide whether the
 * promo entry row appears and whether it stays tappable once a code is applied. Caller flags
 * decide which optional rows appear: showPromo, promoCode, paymentType and onRemovePromo.
 */
package com.jalrovio.android.module.evdemex.ui.component.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.PaymentType
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexPromoCode
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexRemovePromoCode
import com.jalrovio.android.module.evdemex.ui.component.SectionView
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.ui.utils.toUserReadableString
import com.jalrovio.android.module.stream.ui.component.FlashingContainerView
import org.koin.androidx.compose.inject

/**
 * Stateless summary block. Every row comes from the parameters on each recomposition, and the only
 * outward signal is onRemovePromo, which runs when the promo entry row is tapped. The row only
 * exists when that callback is non-null.
 */
@Composable
fun SummarySectionView(
    subtotal: Int?,
    taxesAndFees: Int?,
    total: Int?,
    promoCode: String? = null,
    discount: Int? = null,
    showPromo: Boolean = false,
    paymentType: PaymentType? = null,
    modifier: Modifier = Modifier,
    sectionModifier: Modifier = Modifier,
    isFlashing: Boolean = false,
    onRemovePromo: (() -> Unit)? = null,
) {
    // The manager comes from the Koin scope named by KOIN_QUALIFIER. The `by inject` delegate
    // resolves it lazily on first read, not at declaration.
    val featureFlags by inject<FeatureFlagManager>(qualifier = KOIN_QUALIFIER)
    // This needs showPromo to be true, and the entry row below needs it to be false. So the paid
    // rows and the promo entry row never appear together.
    val isPaid = paymentType != null && showPromo && promoCode != null
    // The outer `modifier` gets fixed 20dp top and 6dp bottom padding added after the caller's own
    // modifiers. `sectionModifier` goes only to the inner column that holds the rows.
    SectionView(
        stringResource(R.string.evdemex_checkout_summary_title),
        modifier = modifier.padding(top = 20.dp, bottom = 6.dp),
        content = {
            Column(modifier = sectionModifier) {
                // The flags are read from currentFlags() on every recomposition, not captured
                // once. The promo entry row follows the EvdeMexPromoCode flag, but the
                // applied-promo line further down does not check it.
                if (featureFlags.currentFlags().featureFlagFactory.flag(EvdeMexPromoCode::class).enabled) {
                    // The entry row needs three things: the flag is on, showPromo is false, and a
                    // callback is supplied. If onRemovePromo is null, the whole row and its
                    // divider are left out.
                    if (!showPromo) {
                        // The same callback handles both adding a code and removing one. Whether a
                        // code is applied only changes the banner text and whether the tap is
                        // enabled.
                        onRemovePromo?.let { click ->
                            Divider(modifier = Modifier.padding(vertical = 6.dp))
                            // The row is a fixed 30dp box. Its label sits at the start and the
                            // chevron at the end. If clickable is disabled, taps do nothing, but
                            // the label is still drawn.
                            Box(Modifier
                                .fillMaxWidth()
                                .height(30.dp)
                                .clickable(
                                    enabled = promoCode == null || featureFlags.currentFlags().featureFlagFactory.flag(EvdeMexRemovePromoCode::class).enabled,
                                    onClick = { click() }
                                )
                                .resourceId("Promo Code Entry Button")) {
                                Column(modifier = Modifier.align(Alignment.CenterStart)) {
                                    Row {
                                        Image(
                                            painter = painterResource(id = CommonR.drawable.ic_local),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .size(20.dp)
                                                .padding(start = 4.dp, end = 4.dp, bottom = 2.dp)
                                                .alpha(0.6f)
                                        )
                                        // With no code, this shows the entry prompt. Once
                                        // promoCode is set, it shows the applied banner, whatever
                                        // the remove flag says.
                                        Text(
                                            text = stringResource(
                                                id = if (promoCode == null) { R.string.evdemex_promo_code_banner_text } else { R.string.evdemex_promo_applied_banner_text }
                                            ),
                                            style = TSXETheme.typography.captionSemiBold.copy(
                                                color = TSXETheme.colors.textIconSecondary
                                            ),
                                            modifier = Modifier.resourceId("Promo Code Entry Title"),
                                        )
                                    }
                                }
                                // This uses the same condition as the clickable's enabled flag.
                                // Once a code is applied, the row is tappable and shows a chevron
                                // only while the EvdeMexRemovePromoCode flag is on. Otherwise it
                                // only shows the applied text.
                                if (promoCode == null || featureFlags.currentFlags().featureFlagFactory.flag(EvdeMexRemovePromoCode::class).enabled) {
                                    // The chevron is aligned to the box's end edge, so it does not
                                    // change the label's position when it is hidden.
                                    Image(
                                        painter = painterResource(id = CommonR.drawable.ic_chevron_right),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .align(Alignment.CenterEnd)
                                            .size(16.dp)
                                    )
                                }
                            }
                        }
                    }
                }
                // This divider is always drawn, so the subtotal row has a separator above it even
                // when the promo entry row is skipped.
                Divider(modifier = Modifier.padding(top = 6.dp, bottom = 12.dp))
                // Each amount row uses a weighted Spacer between label and value. This pushes the
                // value to the right edge whatever the label width is.
                Row {
                    Text(
                        text = stringResource(R.string.evdemex_checkout_summary_subtotal),
                        style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                    Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                    Text(
                        text = Formatting.formatCurrency(subtotal),
                        style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary),
                        modifier = Modifier.resourceId("Subtotal"),
                    )
                }
                // The applied-promo line depends only on promoCode being non-null. It appears
                // whether or not showPromo or either promo flag is set.
                if (promoCode != null) {
                    Row(Modifier.padding(top = 10.dp)) {
                        Text(
                            text = stringResource(R.string.evdemex_checkout_promo_label),
                            style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary),
                            modifier = Modifier.padding(end = 8.dp),
                        )
                        // A 100dp corner radius is larger than half the height of this small text
                        // box, so the code is drawn as a fully rounded pill.
                        Box(modifier = Modifier.background(
                            color = TSXETheme.colors.buttonSecondary,
                            shape = RoundedCornerShape(100.dp)
                        )) {
                            Text(
                                text = promoCode,
                                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                                modifier = Modifier
                                    .padding(horizontal = 8.dp, vertical = 2.dp)
                                    .resourceId("Promo Code Name"),
                            )
                        }
                        Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                        // The discount is formatted exactly as passed. Unlike the payment row, no
                        // sign is flipped here, so any minus sign must already be in the value.
                        Text(
                            text = Formatting.formatCurrency(discount),
                            modifier = Modifier.resourceId("Promo Code Discount"),
                            style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary),
                        )
                    }
                }
                // The bottom padding of 12dp separates taxes from the total row, which has no top
                // padding of its own.
                Row(Modifier.padding(top = 10.dp, bottom = 12.dp)) {
                    Text(
                        text = stringResource(R.string.evdemex_checkout_summary_taxes_and_fees),
                        style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                    Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                    Text(
                        text = Formatting.formatCurrency(taxesAndFees),
                        style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary),
                        modifier = Modifier.resourceId("Taxes & Fees"),
                    )
                }
                // The total row's styles swap with isPaid. When paid, the label uses the button
                // style and the amount uses secondary body text. Otherwise the label is body text
                // and the amount is a button-styled primary color.
                Row {
                    Text(
                        text = stringResource(R.string.evdemex_checkout_summary_total),
                        style = if (isPaid) TSXETheme.typography.button.copy(color = TSXETheme.colors.textIconSecondary) 
                        else TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                    Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                    // The amount is wrapped in FlashingContainerView with the surface0 color, and
                    // isFlashing is passed through. Only the total amount can flash; no other row
                    // is wrapped.
                    FlashingContainerView(isFlashing, TSXETheme.colors.surface0) {
                        Box(modifier = Modifier
                            .run {
                                // The focused background is added only while isFlashing is true.
                                // Otherwise the Box keeps the unmodified chain, so there is no
                                // background behind the amount.
                                if (isFlashing) { background(TSXETheme.colors.buttonFocused) } else { this }
                            }) {
                            Text(
                                text = Formatting.formatCurrency(total),
                                style = if (isPaid) TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary) 
                                else TSXETheme.typography.button.copy(color = TSXETheme.colors.textIconPrimary),
                                modifier = Modifier
                                    .resourceId("Total")
                                    .graphicsLayer { alpha = 1f }
                            )
                        }
                    }
                }
                Divider(modifier = Modifier.padding(top = 12.dp))
                // isPaid already guarantees that paymentType is non-null. The let just gives a
                // non-null `type` for the conversion to readable text.
                if (isPaid) {
                    paymentType?.let { type ->
                        val paymentString = type.toUserReadableString(LocalContext.current)
                        Row(Modifier.padding(top = 12.dp)) {
                            // Only a total of exactly 0 switches to the "paid" label. A null total
                            // counts as non-zero, so it gets the "payment via" wording.
                            Text(
                                text = if (total != 0) {
                                    stringResource(R.string.evdemex_checkout_summary_payment_via, paymentString.orEmpty())
                                } else {
                                    stringResource(R.string.evdemex_checkout_summary_paid)
                                },
                                style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary),
                                modifier = Modifier.resourceId("Payment label")
                            )
                            Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                            // The payment line shows the total negated, so a total of 1500 is
                            // shown as formatCurrency(-1500), cancelling the total above. A null
                            // total stays null.
                            Text(
                                text = Formatting.formatCurrency(total?.run { -this }),
                                style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary),
                                modifier = Modifier.resourceId("Payment value")
                            )
                        }
                        Divider(modifier = Modifier.padding(top = 12.dp))
                        // The balance is always formatted from a literal 0, not computed. It
                        // assumes the payment line covers the full total.
                        Row(Modifier.padding(top = 12.dp)) {
                            Text(
                                text = stringResource(R.string.evdemex_checkout_summary_balance),
                                style = TSXETheme.typography.button
                            )
                            Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                            Text(
                                text = Formatting.formatCurrency(0),
                                style = TSXETheme.typography.button,
                                modifier = Modifier.resourceId("Balance")
                            )
                        }
                        // The closing divider belongs to the paid block only. In the unpaid case,
                        // the card ends with the divider under the total.
                        Divider(modifier = Modifier.padding(top = 12.dp))
                    }
                }
            }
        }
    )
}
