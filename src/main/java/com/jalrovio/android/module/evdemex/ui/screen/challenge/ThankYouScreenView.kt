/*
 * Shows the confirmation sheet that follows a challenge submission. It builds the sheet from three
 * sources: the repository's current product flow, one cached video-details entry and the email
 * address passed in. The product is collected as state that starts at null. Until the flow emits,
 * the share, what's-next and social sections are skipped, and the description gets an empty
 * message. Sections stack in one vertically scrolling column, split by dividers, and always end
 * with the support view. Every link is opened through an ACTION_VIEW intent started from the local
 * context.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge

import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import com.jalrovio.android.module.evdemex.ui.component.ShareDetailsView
import com.jalrovio.android.module.evdemex.ui.component.SupportView
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

import org.koin.androidx.compose.inject

/**
 * The emailAddress fills the second format slot of the confirmation description, right after the
 * product's thank-you message.
 */
@Composable
fun ThankYouScreenView(
    emailAddress: String
) {
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    // The initial value is null, so the first frame renders without product data, and the screen
    // recomposes once the repository flow emits.
    val product by repository.currentProduct().collectAsState(null)
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val scrollState = rememberScrollState()
    val cache by inject<VideoDetailsCache>(qualifier = KOIN_QUALIFIER)
    // remember has no keys, so the cache is read only when this composable enters composition, and
    // later changes under that key are not picked up here. The result may be null, which is why
    // the share section reads it with a safe call.
    val videoDetails = remember { cache.loadVideoDetails("evdeMex_videoDetailsCache_challengeKey") }
    val context = LocalContext.current
    // Closing navigates forward to a fresh Details route, with default arguments, through the
    // injected Navigator.
    FullSheet(onClose = { navigator.navigate(EvdeMexRoute.Details()) },
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 16.dp)
            .semantics { }
        , resourceId = "Evdemex Challenge Confirmation Screen"
    ) {
        // The scroll state is remembered above, so the scroll position survives recompositions of
        // this column.
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Confirmation Title
            Text(
                stringResource(R.string.evdemex_challenge_confirmation_title),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(start = 16.dp, top = 1.dp, end = 16.dp)
                    .resourceId("Order Complete"),
                style = TSXETheme.typography.subtitleSemiBold
            )

            // Confirmation Description
            Text(
                annotatedStringResource(
                    R.string.evdemex_challenge_confirmation_description,
                    null,
                    product?.thankYouMessage ?: "",
                    emailAddress
                ),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp)
                    .resourceId("Order Complete Description"),
                textAlign = TextAlign.Center,
                style = TSXETheme.typography.body
            )

            // Share Details
            product?.shareDetails?.let {
                // The divider sits inside the let, so it appears only when the product has share
                // details and never shows on its own.
                Divider(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 20.dp),
                )

                // With no cached video details the uri is null, and ShareDetailsView gets only the
                // share details and the default title.
                ShareDetailsView(
                    shareDetails = it,
                    defaultTitle = stringResource(R.string.evdemex_challenge_confirmation_share_title_default),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    uri = videoDetails?.decoratedVideoUri
                )
            }

            // What's Next?
            if (product?.whatsNextHtml != null && product?.whatsNextHtml?.isNotEmpty() == true) {
                // This block runs only when whatsNextHtml is non-null and non-empty, so an empty
                // list adds neither a divider nor a heading.
                Divider(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 20.dp)
                )
                // The heading's top padding comes on top of the divider's vertical padding, so the
                // gap above it is larger than the gaps in other sections.
                Text(
                    stringResource(R.string.evdemex_challenge_confirmation_whats_next),
                    modifier = Modifier
                        .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 16.dp)
                        .resourceId("What's Next?"),
                    style = TSXETheme.typography.subtitleSemiBold
                )

                // IntrinsicSize.Max makes the row as tall as its tallest card. Together with
                // fillMaxHeight on each card, this gives every card the same height. The
                // horizontal scroll state is remembered separately from the column's vertical one.
                Row(
                    modifier = Modifier
                        .padding(bottom = 20.dp)
                        .horizontalScroll(rememberScrollState())
                        .height(IntrinsicSize.Max),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // product is a delegated property, so Kotlin cannot smart-cast it after the
                    // null check above. The non-null assertions rely on that enclosing condition
                    // instead.
                    product!!.whatsNextHtml!!.forEachIndexed { index, html ->
                        val text = annotatedStringFromHtml(html)
                        // The cards together form one continuous background strip. The first card
                        // gets outer start padding and rounded left corners. The last card gets
                        // outer end padding and rounded right corners. Middle cards stay square.
                        // Because the outer padding comes before background, it stays uncoloured,
                        // while the trailing 20/16 dp padding sits inside the colour. For three
                        // items, index 0 is rounded left, 1 is square and 2 is rounded right. With
                        // a single item the index-0 branch wins, so only its left side is rounded.
                        // Taps take the first annotation of any tag at the tapped character and
                        // open its item as a URI.
                        ClickableText(
                            text = text,
                            style = TextStyle.Default.copy(
                                color = TSXETheme.colors.textIconPrimary,
                                textAlign = TextAlign.Start
                            ),
                            modifier = Modifier
                                .width(210.dp)
                                .fillMaxHeight()
                                .then(
                                    if (index == 0) Modifier
                                        .padding(start = 16.dp)
                                        .background(
                                            TSXETheme.colors.surface2,
                                            shape = RoundedCornerShape(
                                                topStart = 24.dp,
                                                bottomStart = 24.dp
                                            )
                                        )
                                    else if (index == product!!.whatsNextHtml!!.size - 1) Modifier
                                        .padding(end = 16.dp)
                                        .background(
                                            TSXETheme.colors.surface2,
                                            shape = RoundedCornerShape(
                                                topEnd = 24.dp,
                                                bottomEnd = 24.dp
                                            )
                                        )
                                    else Modifier.background(TSXETheme.colors.surface2)
                                )
                                .padding(vertical = 20.dp, horizontal = 16.dp)
                        ) { offset ->
                            // Open the link annotated at the tapped position, if any
                            text.getStringAnnotations(offset, offset).firstOrNull()?.let { annotation ->
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(annotation.item)))
                            }
                        }
                    }
                }
            }

            // Social Media
            product?.socialNetworkLinks.takeUnless { it.isNullOrEmpty() }?.let { links ->
                Divider()

                // This caption introduces the social buttons and is centred within the column,
                // unlike the left-aligned What's Next heading.
                Text(
                    stringResource(R.string.evdemex_challenge_confirmation_social_links),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 6.dp)
                        .resourceId("socialMediaDescription"),
                    style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
                )

                // Arrangement.Center centres the buttons when they fit the width. When they don't
                // fit, the row scrolls horizontally as a lazy list.
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Each link becomes a small secondary button. Its icon is loaded
                    // asynchronously by Coil from iconUrl, and tapping it opens the link's url
                    // through an ACTION_VIEW intent.
                    itemsIndexed(links) { index, item ->
                        SecondaryButton(
                            onClick = {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url)))
                            },
                            painter = rememberAsyncImagePainter(item.iconUrl),
                            size = ButtonSize.SMALL,
                            modifier = Modifier.padding(horizontal = 7.dp),
                            )
                    }
                }
            }

            // This divider and the support view are outside every product check, so they render
            // even while product is still null.
            Divider(
                modifier = Modifier
                    .padding(start = 16.dp, top = 2.dp, end = 16.dp)
            )

            // The bottom padding keeps the support content clear of the sheet's lower edge at the
            // end of the scroll.
            SupportView(modifier = Modifier
                .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 20.dp)
            )
        }
    }
}
