/*
 * Shows one order's keepsake video and lets the user save it to the public Movies folder or share
 * it, with a close button that navigates back. KeepsakeView reads the order from the repository as
 * a flow, parses its video URL for the player, and passes the same URL to downloadVideo or share.
 * downloadVideo queues a DownloadManager request and calls back when that download's completion
 * broadcast arrives, and the screen turns this into a toast. The confirmation flag, measured video
 * height and sharing flag are remembered Compose state written from callbacks and read on
 * recomposition.
 */
package com.jalrovio.android.module.evdemex.ui.screen

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Environment
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.CloseButton
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import kotlinx.coroutines.launch
import org.koin.androidx.compose.inject
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun KeepsakeView(
    orderId: String
) {
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    // Starts as null until the flow first emits, and getOrNull() below also yields null for an
    // unsuccessful value, so both cases leave the screen without a URL.
    val orderState = repository.order(orderId).collectAsState(null)
    val scrollState: ScrollState = rememberScrollState()
    var showConfirmation by remember { mutableStateOf(false) }
    var videoHeight by remember { mutableStateOf(0) }
    var isSharing by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A plain local rather than remembered state, so it is recomputed on every recomposition; it
    // stays null when there is no order, no URL, or parsing throws, and the player then receives
    // null.
    var contentUri: Uri? = null
    orderState.value?.getOrNull()?.keepsakeVideoUrl?.let {
        try {
            contentUri = Uri.parse(it)
        } catch (e: Throwable) {
        }
    }

    // Consulted only on API 28 and lower, in the save button below.
    val writeExternalPermissionState =
        rememberPermissionState(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    // Scroll down by the video height once it has been measured
    LaunchedEffect(videoHeight) { scrollState.scrollTo(videoHeight) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(TSXETheme.colors.surface0)
                .verticalScroll(scrollState)
                .resourceId("Evdemex Keepsake Screen"),
            verticalArrangement = Arrangement.Top,
        ) {
            // The 9:16 box takes the column's width, and its measured pixel height feeds the
            // LaunchedEffect keyed on videoHeight; for example, a 1080 px wide box measures 1920
            // px and triggers scrollTo(1920), which clamps to the maximum scroll.
            Box(modifier = Modifier
                .aspectRatio(9f / 16f)
                .onGloballyPositioned { info -> videoHeight = info.size.height }
            ) {
                VideoPlayerView(
                    uri = contentUri,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(bottomStart = 34.dp, bottomEnd = 34.dp))
                        .clipToBounds()
                )
            }
            Row(
                modifier = Modifier.padding(16.dp, 12.dp),
                horizontalArrangement = Arrangement.Start,
            ) {
                SecondaryButton(
                    onClick = {
                        if (SDK_INT <= 28 && !writeExternalPermissionState.status.isGranted) {
                            writeExternalPermissionState.launchPermissionRequest()
                        } else {
                            orderState.value?.getOrNull()?.keepsakeVideoUrl?.let {
                                // featureName is read from the same order and may be null; the
                                // callback only raises the toast flag, and it runs once the
                                // download manager reports completion rather than at enqueue time.
                                downloadVideo(it, orderState.value?.getOrNull()?.featureName, context) {
                                    showConfirmation = true
                                }
                            }
                        }
                    },
                    text = stringResource(id = R.string.evdemex_keepsake_save),
                    icon = painterResource(id = R.drawable.ic_save)
                )
                Spacer(modifier = Modifier.weight(1f))
                SecondaryButton(
                    onClick = {
                        orderState.value?.getOrNull()?.keepsakeVideoUrl?.let {
                            // Runs in the composition's coroutine scope, which is cancelled when
                            // this screen leaves composition; isSharing drives the button's
                            // loading state.
                            scope.launch {
                                isSharing = true
                                share(Uri.parse(it), context)
                                isSharing = false
                            }
                        }
                    },
                    text = stringResource(id = R.string.evdemex_keepsake_share),
                    icon = painterResource(id = CommonR.drawable.ic_share),
                    loading = isSharing
                )
            }
        }
        // Drawn after the column inside the Box so it overlays the content at the bottom;
        // onDismiss clears the flag so a later save can show it again.
        ToastView(
            show = showConfirmation,
            icon = CommonR.drawable.ic_confirmation_circle,
            text = stringResource(id = R.string.evdemex_keepsake_save_confirmation),
            iconColorFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary),
            modifier = Modifier.align(Alignment.BottomCenter),
            onDismiss = {
                showConfirmation = false
            }
        )
        // Also drawn over the video, in the top-right corner, because it follows the column in the
        // Box.
        CloseButton(
            onClick = {
                navigator.navigateBack()
            },
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.TopEnd),
        )
    }
}

private fun downloadVideo(
    url: String,
    featureName: String?,
    context: Context,
    completed: () -> Unit
) {
    // The pattern yields six digits, two each for month, day and year, which are inserted with the
    // feature name into the file-name string resource.
    val dateString = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("MMddyy"))
    val filename = context.getString(
        R.string.evdemex_keepsake_file_name,
        dateString,
        featureName ?: ""
    )
    val request = DownloadManager.Request(Uri.parse(url))
    // Asks for the finished file to be picked up by the media scanner so gallery apps can list it.
    request.allowScanningByMediaScanner()
    request.setTitle(context.getString(R.string.evdemex_keepsake_save_notification, filename))
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
    // Saves into the shared Movies directory under the built name, which is why older API levels
    // need the write permission requested above.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, filename)
    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    // Registered before enqueue so the completion broadcast cannot arrive before anyone is
    // listening. Only the broadcast for the enqueued download id fires the callback, and the
    // receiver then unregisters itself.
    var downloadId = -1L
    context.registerReceiver(
        object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, p1: Intent?) {
                // The broadcast fires for every completed download on the device, so only the
                // intent whose id extra matches the id returned by enqueue continues.
                if (p1?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
                // Unregistering before invoking the callback means a given receiver reports
                // completion at most once.
                context.unregisterReceiver(this)
                completed.invoke()
            }
        },
        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
    )
    // enqueue returns the id, and assigning it to the captured variable is what the receiver
    // compares against.
    downloadId = manager.enqueue(request)
}

private fun share(uri: Uri, context: Context) {
    // ACTION_SEND with EXTRA_STREAM and an mp4 type offers the URL to apps that accept video, and
    // the read-grant flag lets the chosen app open a content URI.
    val shareIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.evdemex_share_keepsake))
        type = "video/mp4"
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        putExtra(Intent.EXTRA_STREAM, uri)
    }
    // A null title leaves the chooser with the system's default heading.
    context.startActivity(Intent.createChooser(shareIntent, null))
}
