package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.extensions.StatusBarProgress
import com.jalrovio.android.module.evdemex.extensions.toStatusBarProgress
import com.jalrovio.android.module.evdemex.ui.screen.details.history.displayRejectionReasons
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import org.koin.androidx.compose.inject
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/**
 * Shows why a cancelled or rejected order stopped, a button to start a new feature, and the order
 * ID and creation time.
 */
@Composable
fun CancelledOrderDetailsDisplay(
	details: OrderDetails?,
	showFeedbackModal: () -> Unit,
	createNewFeature: () -> Unit,
	isConfirmed: Boolean,
	copyOrderIdToClipBoard: (String) -> Unit
) {
	Column(modifier = Modifier.fillMaxWidth()) {
		// The injected clock is passed to toStatusBarProgress so the progress state follows the
		// clock.
		val clock: Clock by inject(qualifier = KOIN_QUALIFIER)
		val context = LocalContext.current
		val progress = details.toStatusBarProgress(clock)
		// Rejections and air-time cancellations get a clickable explanation with links
		if (progress is StatusBarProgress.REJECTED || (progress is StatusBarProgress.CANCELLED && progress.airTimeIssue)) {
			Column(
				modifier = Modifier
					.padding(top = 10.dp, bottom = 20.dp)
					.background(TSXETheme.colors.surface1, RoundedCornerShape(8.dp))
					.border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(8.dp))
					.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
			) {
				// When this is false, the enclosing condition leaves REJECTED as the only possible
				// state, so the cast below cannot fail.
				val airTimeIssue = (progress as? StatusBarProgress.CANCELLED)?.airTimeIssue == true
				// Rejection reasons that yield nothing fall back to an empty text, so the box then
				// shows only the button.
				val text = if (airTimeIssue) annotatedStringResource(R.string.evdemex_order_history_progress_cancelled_rejected_explanation_order_details)
				else (progress as StatusBarProgress.REJECTED).reasons.displayRejectionReasons() ?: AnnotatedString("")
				ClickableText(
					text = text,
					modifier = Modifier.resourceId("Rejection Explanation"),
					onClick = fun(offset: Int) {
						// Only annotations tagged "URL" at the tapped offset count; an annotation
						// whose item is "." opens the feedback modal instead of a browser tab.
						val link = text.getStringAnnotations("URL", offset, offset).firstOrNull()?.item
						if (link == ".") {
							showFeedbackModal.invoke()
						} else {
							// Taps with no matching annotation also reach here; the offset and
							// text go along so openChromeTab can resolve the target itself.
							openChromeTab(
								context,
								offset,
								text
							)
						}
					},
					style = TSXETheme.typography.captionRegular
				)
				PrimaryButton(
					createNewFeature,
					modifier = Modifier.padding(top = 8.dp),
					text = stringResource(id = R.string.evdemex_order_history_progress_cancelled_create_new_feature),
					ButtonSize.SMALL
				)
			}
		} else {
			Column(
				modifier = Modifier
					.padding(top = 10.dp, bottom = 20.dp)
					.background(TSXETheme.colors.surface1, RoundedCornerShape(8.dp))
					.border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(8.dp))
					.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
			) {
				Text(
					text = stringResource(id = R.string.evdemex_order_details_cancelled_explanation),
					modifier = Modifier.resourceId("Cancellation Explanation"),
					style = TSXETheme.typography.captionRegular
				)
				PrimaryButton(
					createNewFeature,
					modifier = Modifier.padding(top = 8.dp),
					text = stringResource(id = R.string.evdemex_order_history_progress_cancelled_create_new_feature),
					ButtonSize.SMALL
				)
			}
		}
		// Labels and values sit in separate columns; the matching 4dp bottom padding on the ID
		// rows keeps the label rows level with the value rows.
		Row(horizontalArrangement = Arrangement.Start) {
			Column {
				Text(
					text = stringResource(id = R.string.evdemex_checkout_order_details_order_id),
					modifier = Modifier
						.padding(end = 6.dp, bottom = 4.dp)
						.resourceId("Order ID Title"),
					style = TSXETheme.typography.captionSemiBold.copy(
						color = TSXETheme.colors.textIconSecondary
					)
				)
				Text(
					text = stringResource(id = R.string.evdemex_checkout_order_details_date_and_time),
					modifier = Modifier
						.padding(end = 6.dp)
						.resourceId("Air Time Title"),
					style = TSXETheme.typography.captionSemiBold.copy(
						color = TSXETheme.colors.textIconSecondary
					)
				)
			}
			Column {
				Row(horizontalArrangement = Arrangement.Start) {
					Text(
						text = details?.orderId ?: "",
						modifier = Modifier
							.padding(end = 4.dp, bottom = 4.dp)
							.resourceId("Order ID"),
						style = TSXETheme.typography.captionSemiBold
					)
					// The icon switches to a confirmation mark once the caller reports the ID as
					// copied.
					val confirmationIterator = if (isConfirmed) {
						painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_confirmation_circle)
					} else {
						painterResource(id = R.drawable.ic_copy)
					}
					Image(
						painter = confirmationIterator,
						contentDescription = null,
						modifier = Modifier
							.size(16.dp)
							.clickable {
								// Without an order ID the tap does nothing.
								details?.orderId?.let{
									copyOrderIdToClipBoard(it)
								}
							},
					)
				}
				Row(horizontalArrangement = Arrangement.Start) {
					// The offset is the New York offset in effect now, not at the order's
					// timestamp; under -04:00, a timestamp of 17:00Z shows as 13:00 (ET).
					val time = details?.createdTimestamp?.withOffsetSameInstant(
						ZoneId.of("America/New_York").rules.getOffset(Instant.now())
					)
					Text(
						text = Formatting.formatAirDate(time),
						modifier = Modifier.resourceId("Air Date"),
						style = TSXETheme.typography.captionSemiBold
					)
					Text(
						text = Formatting.formatAirTime(time) + " (ET)",
						modifier = Modifier
							.padding(start = 8.dp)
							.resourceId("Air Time"),
						style = TSXETheme.typography.captionSemiBold
					)
				}
			}
		}
	}
}
