/*
 * Shows an order's keepsake video in a scrolling column with save and share buttons, a save
 * confirmation toast and a close button. The order comes from the injected repository as a flow
 * collected into state. Its keepsake URL feeds the player, the download and the share intent.
 * Saving enqueues a DownloadManager request into the public Movies folder and registers a receiver
 * that removes itself and shows the toast on the first download-complete broadcast. Sharing opens
 * a chooser whose texts use the product's short description, which ProductDescriptionLoader fills
 * in once the order has loaded.
 */
package com.jalrovio.android.module.evdemex.ui.screen.keepsake

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.utils.toOffsetDateTimeAt
import kotlinx.coroutines.launch
import org.koin.androidx.compose.inject
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun KeepsakeView(orderId: String) {
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    // Kept as the Lazy itself, not delegated, because ProductDescriptionLoader takes a
    // Lazy<EvdeMexRepository>.
    val repository = inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    // With initial = null the order is null until the flow first emits; a failed Result also reads
    // as null through getOrNull, so the screen still renders with no video.
    val order = repository.value.order(orderId).collectAsState(initial = null)
    val scrollState = rememberScrollState()
    val isSaveConfirmationVisible = remember { mutableStateOf(false) }
    // Height in pixels of the video box, 0 until the first layout pass.
    val contentHeight = remember { mutableStateOf(0) }
    val isSharing = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Stays null until the product loads; the loader skips its lookup once this holds a value.
    val shortDescription = remember { mutableStateOf<String?>(null) }
    // Any exception while parsing leaves the player with a null uri instead of failing
    // composition.
    val videoUrl = order.value?.getOrNull()?.keepsakeVideoUrl?.let {
        try { Uri.parse(it) } catch (e: Throwable) { null }
    }
    // Only consulted on API 28 and below, in the save handler.
    val permissionState = rememberPermissionState(permission = Manifest.permission.WRITE_EXTERNAL_STORAGE)

    // Keyed on the loaded order details, so it reruns when they change; on the first composition
    // the key is null and the loader finds no order and returns.
    LaunchedEffect(order.value?.getOrNull()) {
        ProductDescriptionLoader(shortDescription, order, repository).load()
    }

    // Scroll down by the height of the video once it has been laid out.
    LaunchedEffect(contentHeight.value) {
        // scrollTo clamps to the scroll range, so the initial 0 keeps the top, and if the content
        // fits on screen nothing moves.
        scrollState.scrollTo(contentHeight.value)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(TSXETheme.colors.surface0)
                .verticalScroll(scrollState)
                .resourceId("Evdemex Keepsake Screen"),
            verticalArrangement = Arrangement.Top
        ) {
            // Height follows from width at 9:16; a 1080 px wide box is 1920 px tall, and that
            // value becomes contentHeight.
            Box(
                modifier = Modifier
                    .aspectRatio(ratio = 9f / 16f)
                    .onGloballyPositioned { contentHeight.value = it.size.height }
            ) {
                VideoPlayerView(
                    uri = videoUrl,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 34.dp, bottomStart = 34.dp))
                        .clipToBounds()
                )
            }
            Row(
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Start
            ) {
                SecondaryButton(
                    text = stringResource(R.string.evdemex_keepsake_save),
                    painter = painterResource(R.drawable.ic_save),
                    // a full-width save button would leave the share button no width in this row
                    fillWidth = false,
                    onClick = {
                        // Up to Android 9 (API 28) the storage permission is requested before saving.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !permissionState.status.isGranted) {
                            // The click only shows the permission dialog; the download starts on a
                            // later click once permission is granted.
                            permissionState.launchPermissionRequest()
                        } else {
                            // Read again at click time, so a null URL makes the click do nothing.
                            val videoUrl = order.value?.getOrNull()?.keepsakeVideoUrl
                            if (videoUrl != null) {
                                // The lambda runs from the completion broadcast, not when the
                                // request is queued.
                                downloadVideo(url = videoUrl, details = order.value?.getOrNull(), context = context) {
                                    isSaveConfirmationVisible.value = true
                                }
                            }
                        }
                    }
                )
                // Takes the remaining width, pushing the share button to the row's end.
                Spacer(modifier = Modifier.weight(1f))
                SecondaryButton(
                    text = stringResource(R.string.evdemex_keepsake_share),
                    painter = painterResource(CommonR.drawable.ic_share),
                    loading = isSharing.value,
                    onClick = {
                        val videoUrl = order.value?.getOrNull()?.keepsakeVideoUrl
                        if (videoUrl != null) {
                            // isSharing drives the share button's loading state around the share
                            // call.
                            coroutineScope.launch {
                                isSharing.value = true
                                // The description may still be null if the product has not loaded
                                // yet.
                                share(uri = Uri.parse(videoUrl), context = context, description = shortDescription.value)
                                isSharing.value = false
                            }
                        }
                    }
                )
            }
        }
        // Made visible by the download callback; dismissing resets the flag so a later save can
        // show it again.
        ToastView(
            visible = isSaveConfirmationVisible.value,
            iconRes = CommonR.drawable.ic_confirmation_circle,
            text = stringResource(R.string.evdemex_keepsake_save_confirmation),
            modifier = Modifier.align(Alignment.BottomCenter),
            onDismiss = {
                isSaveConfirmationVisible.value = false
            },
            iconFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary)
        )
        CloseButton(
            onClose = { navigator.navigateBack() },
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.TopEnd)
        )
    }
}

/**
 * Builds the saved file name from a yyyyMMdd date and the order's featureName. For featureName
 * "X.1#5" the label is "X-15". The date uses estimatedAirTime, else submittedTimestamp, taken in
 * the America/New_York zone. With no details or no timestamp it falls back to the current time,
 * and the label is null.
 */
fun buildFileName(context: Context, details: OrderDetails?): String {
    val dateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")
    val idLabel = details?.featureName?.replace(".", "-")?.replace("#", "")
    val time = (details?.estimatedAirTime ?: details?.submittedTimestamp)?.toOffsetDateTimeAt("America/New_York") ?: OffsetDateTime.now()
    // Both values are formatted into a string resource, so the layout of the name is set there.
    return context.getString(R.string.evdemex_keepsake_file_name, time.format(dateFormatter), idLabel)
}

/**
 * Saves the video through the system DownloadManager and calls onComplete on the next
 * download-complete broadcast.
 */
private fun downloadVideo(url: String, details: OrderDetails?, context: Context, onComplete: () -> Unit) {
    val fileName = buildFileName(context, details)
    val request = DownloadManager.Request(Uri.parse(url)).apply {
        // Asks for the finished file to be scanned by the media scanner.
        allowScanningByMediaScanner()
        setTitle(context.getString(R.string.evdemex_keepsake_save_notification, fileName))
        // The system notification shows while downloading and stays after completion.
        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file goes into the public Movies directory under the name from buildFileName.
        setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, fileName)
    }
    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    // lateinit is needed because the receiver's lambda refers to the receiver itself before the
    // assignment completes.
    lateinit var receiver: DownloadCompleteReceiver
    receiver = DownloadCompleteReceiver {
        // Unregistering on the first broadcast makes onComplete run once per save.
        context.unregisterReceiver(receiver)
        onComplete()
    }
    // Registered before enqueue so that a completion broadcast cannot arrive before the receiver
    // is listening.
    context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    downloadManager.enqueue(request)
}

/**
 * Shares the keepsake through a system chooser, sending the URI as the stream extra with an MP4
 * type and a subject built from the description.
 */
private fun share(uri: Uri, context: Context, description: String?) {
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.evdemex_share_keepsake, description))
        type = "video/mp4"
        // Assigning flags replaces any flags set earlier on this intent with the read-URI grant
        // alone.
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        putExtra(Intent.EXTRA_STREAM, uri)
    }
    // The chooser title is formatted with the same description as the subject.
    context.startActivity(
        Intent.createChooser(intent, context.getString(R.string.evdemex_share_keepsake_chooser_title, description))
    )
}
