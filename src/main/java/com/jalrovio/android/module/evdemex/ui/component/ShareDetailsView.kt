/*
 * Renders a share panel: a title, an optional HTML message with tappable links, and a square
 * preview tile holding a video player plus an optional share button. The tile's title and subtitle
 * come from the share details. The composable keeps one piece of state, a downloading flag that
 * drives the button's loading indicator. Tapping the button calls share, which turns a local file
 * Uri into a content Uri when it can and opens the system chooser with a send intent.
 */
package com.jalrovio.android.module.evdemex.ui.component

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import com.jalrovio.android.module.common.R as UiCommonR
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.ui.component.video.ManagedVideoPlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The title falls back to defaultTitle when the share details have none. The message, tile title
 * and tile subtitle are emitted only when non-null, so an empty details object still shows a title
 * and the preview tile.
 */
@Composable
internal fun ShareDetailsView(
    shareDetails: EvdeMexProduct.ShareDetails,
    defaultTitle: String,
    modifier: Modifier = Modifier,
    uri: Uri?,
) {
    val context = LocalContext.current
    // This is remembered per composition, so it resets to false if the view leaves and re-enters
    // composition. Only the share button's onClick writes it.
    var isDownloadingShare by remember { mutableStateOf(false) }

    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Share title
        Text(
            shareDetails.title ?: defaultTitle,
            modifier = Modifier.resourceId("Share Title"),
            style = TSXETheme.typography.subtitleSemiBold,
        )

        // Share message
        shareDetails.messageMarkdown?.let { markdown ->
            val description = annotatedStringFromHtml(
                markdown,
                linkColor = TSXETheme.colors.textIconPrimary,
            )
            // Each tap passes its character offset and the same annotated string to openChromeTab,
            // so any link lookup uses the exact text that was rendered.
            ClickableText(
                description,
                modifier = Modifier.padding(top = 4.dp).resourceId("Share Message"),
                style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconSecondary),
            ) { offset -> openChromeTab(context, offset, description) }
        }

        // Share preview tile
        Column(
            Modifier.padding(top = 16.dp)
                .background(TSXETheme.colors.buttonSecondary, RoundedCornerShape(24.dp))
                .border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(24.dp))
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 12.dp)
        ) {
            // Share video or thumbnail
            Box(Modifier.fillMaxWidth().aspectRatio(1f)) {
                // The player is declared first in the Box, so the share button declared after it
                // draws on top at the top-end corner. The player receives the uri even when it is
                // null.
                ManagedVideoPlayerView(
                    uri = uri,
                    modifier = Modifier.clip(
                        RoundedCornerShape(
                            topStart = 18.dp,
                            topEnd = 18.dp,
                            bottomEnd = 6.dp,
                            bottomStart = 6.dp,
                        ),
                    ),
                )
                // The button is shown only when there is something to share. Inside this branch
                // the smart cast gives share a non-null Uri.
                if (uri != null) {
                    PrimaryButton(
                        onClick = {
                            CoroutineScope(Dispatchers.Main).launch {
                                // The flag is set before share runs and cleared after it returns,
                                // and both writes run on the main dispatcher.
                                isDownloadingShare = true
                                share(uri, context, shareDetails.title)
                                isDownloadingShare = false
                            }
                        },
                        Modifier.align(Alignment.TopEnd).padding(top = 4.dp, end = 12.dp),
                        text = stringResource(R.string.evdemex_challenge_share_cta),
                        size = ButtonSize.SMALL,
                        painter = painterResource(id = UiCommonR.drawable.ic_share),
                        alignment = ButtonIconAlignment.END,
                        loading = isDownloadingShare,
                    )
                }
            }

            // Share preview title
            shareDetails.tileTitle?.let { title ->
                Text(
                    title,
                    modifier = Modifier.padding(top = 12.dp, bottom = 2.dp)
                        .resourceId("Share Tile Title"),
                    style = TSXETheme.typography.button,
                )
            }

            // Share preview subtitle
            shareDetails.tileSubtitle?.let { subtitle ->
                Text(
                    subtitle,
                    modifier = Modifier.resourceId("Share Tile Subtitle"),
                    style = TSXETheme.typography.captionRegular
                        .copy(color = TSXETheme.colors.textIconSecondary),
                )
            }
        }
    }
}

/**
 * share returns nothing and reports failures only through the log, so callers get no signal that
 * sharing failed.
 */
internal fun share(uri: Uri, context: Context, text: String?) {
    var shareUri = uri
    try {
        shareUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", uri.toFile())
    } catch (e: Throwable) {
        // Not a local file; share the uri as it is
    }
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    intent.type = "video/mp4"
    // Assigning flags replaces any flags already set. The read grant lets the chosen app open the
    // content Uri.
    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    intent.putExtra(Intent.EXTRA_STREAM, shareUri)
    // A null title sends only the video stream, with no text.
    if (text != null) {
        intent.putExtra(Intent.EXTRA_TEXT, text)
    }
    // With a null title the chooser shows the system's default heading.
    val chooser = Intent.createChooser(intent, null)
    try {
        // If no activity can handle the chooser, the exception is logged and nothing is shown to
        // the user.
        context.startActivity(chooser)
    } catch (e: Throwable) {
        Timber.e(e)
    }
}
