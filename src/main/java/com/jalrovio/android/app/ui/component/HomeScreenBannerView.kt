/*
 * Draws a dismissible home-screen banner with an optional cropped background image, a headline
 * shown as an image or as text, an HTML caption with tappable links, and a close icon. The
 * ConstraintLayout uses the constraint objects in this package, and the close icon is layered over
 * it inside a Box. Links open through openChromeTab, and the close icon calls dismiss.
 */
package com.jalrovio.android.app.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import coil.compose.AsyncImage

import com.jalrovio.android.app.R
import com.jalrovio.android.app.data.HomeScreenBanner
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml

@Composable
fun HomeScreenBannerView(
    homeScreenBanner: HomeScreenBanner,
    dismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Padding comes before background, so the 20dp bottom gap stays unpainted. Tapping the whole
    // card is enabled only when linkUrl is non-null.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 20.dp,
            )
            .background(TSXETheme.colors.surface3)
            .resourceId("Banner")
            .clickable(enabled = homeScreenBanner.linkUrl != null) {
                homeScreenBanner.linkUrl?.let {
                    openChromeTab(context, it)
                }
            },
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            // The caption reference is always constrained, either to the text or to the empty
            // footer Box. The backgroundImage reference goes unused when there is no background
            // URL.
            val (headline, caption, backgroundImage) = createRefs()

            // This is emitted first, so the headline and caption draw over it.
            homeScreenBanner.backgroundImageUrl?.let {
                AsyncImage(
                    modifier = Modifier.constrainAs(backgroundImage, FillParentConstraints),
                    model = it,
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
            }
            val headlineModifier = Modifier
                .constrainAs(headline, HeadlineConstraints)
                .resourceId("headline")
            // An image headline wins over text, and both variants share headlineModifier. With
            // neither, no headline element is emitted.
            if (homeScreenBanner.headline?.imageUrl != null) {
                AsyncImage(
                    modifier = headlineModifier,
                    model = homeScreenBanner.headline?.imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth
                )
            } else homeScreenBanner.headline?.text?.let {
                Text(
                    modifier = headlineModifier,
                    text = it,
                    style = TSXETheme.typography.subtitleSemiBold
                )
            }
            // A null or blank caption falls through to the empty footer Box, so the 14dp bottom
            // spacing is still constrained.
            homeScreenBanner.caption?.takeIf { it.isNotBlank() }?.let {
                // The same AnnotatedString feeds both the display and the click handler, so tap
                // offsets index into matching text.
                val annotatedString = annotatedStringFromHtml(it)
                // The constraint objects are remembered per banner and headline reference, so they
                // keep their identity across recompositions.
                ClickableText(
                    modifier = Modifier
                        .constrainAs(
                            caption,
                            remember(homeScreenBanner, headline) { CaptionConstraints(homeScreenBanner, headline) }
                        )
                        .resourceId("caption"),
                    text = annotatedString,
                    style = TSXETheme.typography.captionRegular,
                    onClick = CaptionClickHandler(annotatedString, this, context, homeScreenBanner)
                )
            } ?: Box(modifier = Modifier.constrainAs(caption, remember(headline) { FooterConstraints(headline) }))
        }

        // This is drawn after the ConstraintLayout, so it sits on top in the top-end corner. A
        // 44dp size minus 10dp padding on each side leaves a 24dp icon.
        Image(
            modifier = Modifier
                .size(44.dp)
                .padding(10.dp)
                .align(Alignment.TopEnd)
                .clickable(onClick = dismiss)
                .resourceId("Close"),
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
        )
    }
}
