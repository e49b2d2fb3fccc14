/*
 * Renders a media picker where the user chooses one video or several photos from a device media
 * folder and then continues. The presenter's state LiveData drives everything that is drawn. Each
 * tap goes back as a MediaGalleryAction through trigger, and the screen waits for the next state
 * instead of changing selections itself. Only view-local data lives here: whether the folder list
 * or quick guide is open, a per-uri video-duration cache and per-position inactive-label flags.
 * MediaGalleryScreenView lays out the header, tabs, a three-column grid, the photo selection bar
 * and the call-to-action row, and hands single cells to ImageItem and VideoItem.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import android.media.MediaMetadataRetriever
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import coil.request.videoFrameMicros
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.HalfSheet
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.Tabs
import com.jalrovio.android.module.common.ui.component.TabsStyle
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.common.utils.TimeUtils
import com.jalrovio.android.module.evdemex.DEFAULT_PHOTO_SELECTION_LIMIT
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.ui.component.TagGroupsView
import com.jalrovio.android.module.evdemex.ui.screen.checkout.ProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * Screen entry point. preselectPhotos reaches the presenter only as a Koin creation parameter. As
 * with any ViewModel, it applies when the instance is first created for this owner, and later
 * calls with another value get the existing presenter.
 */
@Composable
fun MediaGalleryScreenView(
    preselectPhotos: Boolean = false
) {
    val presenter: MediaGalleryPresenter = getViewModel(qualifier = KOIN_QUALIFIER("gallery")) {
        parametersOf(preselectPhotos)
    }

    // observeAsState needs a value before the LiveData delivers one, so the first frame is drawn
    // from startingState(). After that, each emitted MediaGalleryState recomposes the screen.
    val state: MediaGalleryState by presenter.state.observeAsState(initial = presenter.startingState())

    val delegate: EvdeMexModule.Delegate = get(qualifier = KOIN_QUALIFIER)

    val context = LocalContext.current
    // One decoder factory is remembered for the whole screen and shared by the folder selector and
    // every video cell, so Coil decodes a frame from video uris instead of treating them as plain
    // images.
    val decoderFactory = remember { VideoFrameDecoder.Factory() }

    // Remembered at screen level rather than inside VideoItem, so cached durations outlive grid
    // cells that the lazy grid disposes while scrolling. Keys are uri strings and values are
    // milliseconds from MediaMetadataRetriever. Being a snapshot state map, each write recomposes
    // the cells that read it.
    val videoDuration = remember { mutableStateMapOf<String, Long>() }
    // Keyed by position in the filtered grid list. An entry is true while that cell's inactive
    // label should be visible, and VideoItem both sets and clears entries.
    val inactiveLabelShown = remember { mutableStateMapOf<Int, Boolean>() }

    // Opens the quick-guide half sheet. It is set only by the instructions text in the
    // call-to-action row and cleared by the sheet's onClose.
    var showQuickGuide by remember { mutableStateOf(false) }
    // While true, the folder list replaces the tabs, grid and call-to-action row. The header
    // toggles it, and picking a folder clears it.
    var showMediaFolders by remember { mutableStateOf(false) }

    // Remembered so the selection bar's clickable keeps one interaction source across
    // recompositions. With indication set to null, no ripple is drawn there.
    val interactionSource = remember { MutableInteractionSource() }

    ///////
    // Layout
    ///////

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Stacks the header, a divider, and then either the folder list or the tabs, grid and
        // call-to-action row, on the surface0 background.
        Column(
            modifier = Modifier
                .background(TSXETheme.colors.surface0)
        ) {
            // With a current folder, the header shows its name and, unless state.noMedia is set, a
            // chevron and a tap target for the folder list. Without one, the run branch below
            // shows a fixed label that cannot be tapped.
            state.currentMediaFolder?.let { currentMediaFolder ->
                Row(
                    modifier = Modifier
                        .resourceId("Gallery Label")
                        .padding(top = 20.dp, bottom = 20.dp)
                        .align(Alignment.CenterHorizontally)
                        .clickable(enabled = !state.noMedia) {
                            // Toggling means a second tap on the header closes the list again. The
                            // clickable is disabled while noMedia is true, so the list cannot be
                            // opened then.
                            showMediaFolders = !showMediaFolders
                        },
                ) {
                    Text(
                        text = currentMediaFolder.name,
                        modifier = Modifier.testTag("Folder Name"),
                        style = TSXETheme.typography.subtitleSemiBold,
                    )

                    // The chevron points up while the list is open and down while it is closed,
                    // hinting at what the next tap does.
                    if (!state.noMedia) {
                        if (showMediaFolders) {
                            Image(
                                painter = painterResource(CommonR.drawable.ic_chevron_up),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )
                        } else {
                            Image(
                                painter = painterResource(CommonR.drawable.ic_chevron_down),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    }
                }
            } ?: run {
                // Fallback when state has no current folder. It uses the same padding and
                // resourceId as the folder header, so tests find the label either way, but it has
                // no click handler and no chevron.
                Row(
                    modifier = Modifier
                        .resourceId("Gallery Label")
                        .padding(top = 20.dp, bottom = 20.dp)
                        .align(Alignment.CenterHorizontally),
                ) {
                    Text(
                        text = stringResource(R.string.evdemex_gallery_all),
                        style = TSXETheme.typography.subtitleSemiBold
                    )
                }
            }

            Divider()

            if (showMediaFolders) {
                // Picking a folder sends SelectMediaFolder first and then closes the list locally.
                // The tabs and grid reappear drawn from whatever state the presenter emits next.
                MediaGalleryFolderSelectorView(
                    decoderFactory = decoderFactory,
                    folders = state.mediaFolders,
                    onFolderSelected = {
                        presenter.trigger(MediaGalleryAction.SelectMediaFolder(it))
                        showMediaFolders = false
                    }
                )
            } else {
                // Index 0 is the videos tab and index 1 the photos tab. Both selectedIndex and
                // onTabSelected below rely on this order, and the testTags list follows it too.
                val tabLabels = listOf(
                    stringResource(R.string.evdemex_gallery_videos),
                    stringResource(R.string.evdemex_gallery_photos)
                )

                // Tab index and media type map both ways. VIDEO selects index 0 and any other type
                // index 1; tapping index 0 sends VIDEO and any other index sends IMAGE. The
                // highlighted tab does not change locally; it moves only when the presenter emits
                // a new selectedMediaType.
                Tabs(
                    tabTitles = tabLabels,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    selectedIndex = if (state.selectedMediaType == MediaFile.Type.VIDEO) 0 else 1,
                    style = TabsStyle.LINE,
                    testTags = listOf("Videos", "Photos"),
                    onTabSelected = { index, _ ->
                        val selectedMediaType = if (index == 0) {
                            MediaFile.Type.VIDEO
                        } else {
                            MediaFile.Type.IMAGE
                        }

                        presenter.trigger(MediaGalleryAction.MediaTypeSelected(selectedMediaType))
                    }
                )

                // weight(1f) gives the grid all the height left between the tabs and the fixed 100
                // dp call-to-action row.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                ) {
                    // A null folder or a null file list makes the left side null, and null == true
                    // is false. Those cases fall through to the empty-state message instead of
                    // drawing an empty grid.
                    val hasMedia = state.currentMediaFolder?.mediaFiles?.any {
                        it.mediaType == state.selectedMediaType
                    } == true

                    if (hasMedia) {
                        // Three fixed columns with 2 dp gaps. The 100 dp bottom padding leaves
                        // scroll room under the last row, so it can be moved clear of the photo
                        // selection bar drawn over the bottom of this Box.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            modifier = Modifier.background(TSXETheme.colors.surface0),
                            contentPadding = PaddingValues(bottom = 100.dp),
                            verticalArrangement = Arrangement.spacedBy(2.dp),
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                        ) {
                            // Same filter as hasMedia, so the grid holds only files of the
                            // selected type, and the ?: emptyList() keeps the list non-null.
                            // Indices handed to the cells are positions in this filtered list, not
                            // in the folder.
                            val mediaFiles = state.currentMediaFolder?.mediaFiles?.filter {
                                it.mediaType == state.selectedMediaType
                            } ?: emptyList()

                            // Cells branch on the selected tab. Photos get the ordered selection
                            // badge from selectedPhotos, and videos get the single check mark from
                            // selectedVideo. Both kinds send SelectMediaFile, and the presenter
                            // decides what that does to the selection.
                            itemsIndexed(mediaFiles) { index, mediaFile ->
                                if (state.selectedMediaType == MediaFile.Type.IMAGE) {
                                    ImageItem(
                                        file = mediaFile,
                                        index = index,
                                        files = state.selectedPhotos,
                                        onClick = { file ->
                                            presenter.trigger(MediaGalleryAction.SelectMediaFile(file))
                                        }
                                    )
                                } else {
                                    // lastPosition is 0 here, so a cell counts as inactive only if
                                    // its duration, or 0 when unknown, is below 0. For example, a
                                    // 15000 ms clip gives 15000 < 0, which is false.
                                    VideoItem(
                                        file = mediaFile,
                                        index = index,
                                        factory = decoderFactory,
                                        durations = videoDuration,
                                        lastPosition = 0,
                                        inactiveLabelShown = inactiveLabelShown,
                                        selectedVideo = state.selectedVideo?.id,
                                        onClick = { file ->
                                            presenter.trigger(MediaGalleryAction.SelectMediaFile(file))
                                        }
                                    )
                                }
                            }
                        }

                        // The selection bar exists only on the photos tab. On the videos tab, the
                        // check mark in the selected cell is the only selection cue.
                        if (state.selectedMediaType == MediaFile.Type.IMAGE) {
                            // Aligned to BottomCenter inside the grid Box, so the bar overlays the
                            // lowest grid rows instead of taking its own layout space. Its
                            // clickable is disabled and draws no indication.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                        enabled = false,
                                    ) { }
                            ) {
                                Column {
                                    Row(
                                        modifier = Modifier
                                            .background(TSXETheme.colors.surface1.copy(alpha = 0.8f))
                                            .fillMaxWidth()
                                            .defaultMinSize(minHeight = 40.dp),
                                    ) {
                                        // With nothing selected, the left side shows a hint
                                        // formatted with the photo limit; otherwise it shows one
                                        // thumbnail per selected photo, in selection order. The
                                        // limit is product.photoSelectionLimit, falling back to
                                        // DEFAULT_PHOTO_SELECTION_LIMIT when that lookup yields
                                        // null.
                                        if (state.selectedPhotos.isEmpty()) {
                                            Text(
                                                text = stringResource(
                                                    R.string.evdemex_gallery_multi_photo_select_label,
                                                    state.product?.photoSelectionLimit ?: DEFAULT_PHOTO_SELECTION_LIMIT
                                                ),
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .padding(
                                                        start = 16.dp,
                                                        top = 12.dp,
                                                        bottom = 12.dp
                                                    )
                                                    .testTag("Multiple Photo Support Label"),
                                                textAlign = TextAlign.Start,
                                                style = TSXETheme.typography.captionSemiBold.copy(
                                                    color = TSXETheme.colors.textIconSecondary
                                                ),
                                            )
                                        } else {
                                            // Thumbnails sit in a plain Row, so each selected
                                            // photo takes a 44 dp slot plus 16 dp of horizontal
                                            // padding, and the weighted count text shares what
                                            // width is left.
                                            state.selectedPhotos.forEachIndexed { index, photo ->
                                                BadgedBox(
                                                    badge = {
                                                        Badge(
                                                            modifier = Modifier
                                                                .testTag("removeSelectedPhoto$index")
                                                                .clickable {
                                                                    // The remove badge sends the same SelectMediaFile
                                                                    // action that a grid tap sends for this photo. The
                                                                    // index in the test tags is the photo's position in
                                                                    // selectedPhotos.
                                                                    presenter.trigger(MediaGalleryAction.SelectMediaFile(photo))
                                                                },
                                                            backgroundColor = Color.White,
                                                        ) {
                                                            Icon(
                                                                imageVector = Icons.Filled.Close,
                                                                contentDescription = null
                                                            )
                                                        }
                                                    },
                                                    modifier = Modifier
                                                        .padding(horizontal = 8.dp, vertical = 16.dp)
                                                        .size(44.dp)
                                                        .fillMaxSize(),
                                                ) {
                                                    AsyncImage(
                                                        model = photo.uri,
                                                        contentDescription = null,
                                                        modifier = Modifier
                                                            .clip(RoundedCornerShape(6.dp))
                                                            .clipToBounds()
                                                            .aspectRatio(1f)
                                                            .background(TSXETheme.colors.surface2)
                                                            .testTag("selectedPhoto$index"),
                                                        contentScale = ContentScale.Crop
                                                    )
                                                }
                                            }
                                        }

                                        // Always shown, even with no selection. It is formatted
                                        // with the selected count and then the limit; for example,
                                        // two selected photos with no product pass (2,
                                        // DEFAULT_PHOTO_SELECTION_LIMIT).
                                        Text(
                                            text = stringResource(
                                                R.string.evdemex_gallery_multi_photo_select_count,
                                                state.selectedPhotos.size,
                                                state.product?.photoSelectionLimit ?: DEFAULT_PHOTO_SELECTION_LIMIT
                                            ),
                                            modifier = Modifier
                                                .weight(1f)
                                                .padding(
                                                    top = 12.dp,
                                                    end = 16.dp,
                                                    bottom = 12.dp
                                                )
                                                .testTag("selectedPhotoCount"),
                                            textAlign = TextAlign.End,
                                            style = TSXETheme.typography.captionSemiBold.copy(
                                                color = TSXETheme.colors.textIconSecondary
                                            ),
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // Empty state for the selected tab. A weight-1 spacer above a weight-2 row
                        // puts the message about one third of the way down the free height.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Spacer(modifier = Modifier.weight(1f))

                            Row(
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .weight(2f)
                            ) {
                                // The message follows the tab: VIDEO shows the no-videos string,
                                // and any other type shows the no-photos string.
                                val labelResId = if (state.selectedMediaType == MediaFile.Type.VIDEO) {
                                    R.string.evdemex_gallery_no_videos
                                } else {
                                    R.string.evdemex_gallery_no_photos
                                }

                                Text(
                                    text = stringResource(labelResId),
                                    modifier = Modifier.resourceId("No Media Available"),
                                    style = TSXETheme.typography.captionSemiBold.copy(
                                        color = TSXETheme.colors.textIconSecondary
                                    )
                                )
                            }
                        }
                    }
                }

                Divider()

                // CTA
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp)
                        .background(TSXETheme.colors.surface1),
                ) {
                    // The left side of this row has three cases. Non-empty tag groups give a
                    // quick-guide link that opens the half sheet; otherwise a non-null
                    // contentGuidelinesUrl gives a link opened through openChromeTab; otherwise
                    // nothing is drawn and the weighted button takes the full row width.
                    // isNullOrEmpty treats a null product and a null list alike.
                    if (!state.product?.tagGroups.isNullOrEmpty()) {
                        Text(
                            text = annotatedStringResource(R.string.evdemex_gallery_instructions),
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = 24.dp,
                                    end = 20.dp
                                )
                                .weight(1f)
                                .clickable {
                                    showQuickGuide = true
                                }
                                .resourceId("Quick Guide"),
                            style = TSXETheme.typography.captionSemiBold,
                        )
                    } else if (state.product?.contentGuidelinesUrl != null) {
                        // ClickableText reports the tapped offset, but this handler ignores it, so
                        // a tap anywhere on the text opens the URL. The !! operators read the
                        // product from state at tap time; this branch is drawn only while
                        // contentGuidelinesUrl is non-null.
                        ClickableText(
                            text = annotatedStringResource(R.string.evdemex_gallery_instructions_default),
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = 24.dp,
                                    end = 20.dp
                                )
                                .weight(1f)
                                .resourceId("Media Gallery Instructions"),
                            style = TSXETheme.typography.captionSemiBold,
                            onClick = {
                                openChromeTab(context, state.product!!.contentGuidelinesUrl!!)
                            },
                        )
                    }

                    // Enabled once either a video or at least one photo is selected. Proceed
                    // carries no arguments, so nothing about the selection is passed from the
                    // view.
                    PrimaryButton(
                        onClick = {
                            presenter.trigger(MediaGalleryAction.Proceed)
                        },
                        modifier = Modifier
                            .padding(
                                top = 12.dp,
                                end = 16.dp
                            )
                            .weight(1f),
                        text = stringResource(R.string.evdemex_gallery_cta),
                        painter = painterResource(CommonR.drawable.ic_arrow_right),
                        alignment = ButtonIconAlignment.END,
                        enabled = state.selectedVideo != null || state.selectedPhotos.isNotEmpty()
                    )
                }
            }
        }
    }

    // Visibility follows showQuickGuide. onClose only clears that local flag, and nothing is sent
    // to the presenter.
    HalfSheet(
        visible = showQuickGuide,
        onClose = {
            showQuickGuide = false
        },
        resourceId = "Quick Guide"
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp)
        ) {
            // Header
            Text(
                text = stringResource(R.string.evdemex_quick_guide_title),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 32.dp, bottom = 20.dp)
                    .resourceId("Title"),
                style = TSXETheme.typography.subtitleSemiBold
            )

            // Tag groups and the HTML guideline description are each drawn only when present. With
            // no product, the sheet holds only its title.
            state.product?.let { product ->
                TagGroupsView(product = product)
            }

            state.product?.contentGuidelineDescription?.let {
                // The HTML is converted again on each recomposition of the sheet. The same
                // AnnotatedString is used for drawing and for the lookup in onClick, so tapped
                // offsets line up with its annotations.
                val description = annotatedStringFromHtml(it)
                ClickableText(
                    text = description,
                    modifier = Modifier
                        .padding(top = 20.dp, bottom = 22.dp)
                        .resourceId("Content Guideline Description"),
                    style = TSXETheme.typography.captionRegular.copy(
                        color = TSXETheme.colors.textIconSecondary
                    ),
                    onClick = { offset ->
                        // Open the link annotated at the tapped position, if any
                        description.getStringAnnotations(offset, offset).firstOrNull()?.let { annotation ->
                            openChromeTab(context, annotation.item)
                        }
                    }
                )
            }
        }
    }

    // A non-null conversionProgress shows a blocking progress dialog. closable is false and close
    // does nothing, so the dialog goes away only when a later state clears the progress.
    if (state.conversionProgress != null) {
        ProgressDialog(
            title = stringResource(R.string.evdemex_gallery_image_conversion_progress_dialog_title),
            description = stringResource(R.string.evdemex_gallery_image_conversion_progress_dialog_message),
            progress = state.conversionProgress,
            complete = false,
            closable = false,
            close = {},
        )
    }

    // Dismissing the dialog and pressing its button send the same DismissConversionError action.
    // The dialog stays until the presenter emits a state with conversionError null.
    if (state.conversionError != null) {
        AlertDialog(
            showDialog = {
                presenter.trigger(MediaGalleryAction.DismissConversionError)
            },
            title = stringResource(R.string.evdemex_gallery_image_conversion_error_title),
            message = stringResource(R.string.evdemex_gallery_image_conversion_error_message),
            buttonText = stringResource(R.string.evdemex_gallery_image_conversion_error_cta),
            onButtonClick = {
                presenter.trigger(MediaGalleryAction.DismissConversionError)
            }
        )
    }
}

/**
 * One photo cell: a square, cropped thumbnail plus a top-end marker. The marker shows either the
 * photo's 1-based place in the selection or an empty ring.
 */
@Composable
private fun ImageItem(
    file: MediaFile,
    index: Int,
    files: List<MediaFile>,
    onClick: (MediaFile) -> Unit,
) {
    Box(
        modifier = Modifier
            .clickable { onClick(file) }
            .testTag("Clickable$index")
    ) {
        AsyncImage(
            model = file.uri,
            contentDescription = null,
            modifier = Modifier
                .aspectRatio(1f)
                .background(TSXETheme.colors.surface2),
            contentScale = ContentScale.Crop
        )

        // indexOf compares with equals, so the marker depends on MediaFile equality, and the first
        // match wins if a file appears twice. Example: files = [a, b, c] and file == c gives 2,
        // shown as "3".
        val selectedListIndex = files.indexOf(file)

        // -1 means the photo is not selected. The numbered circle and the empty ring share the
        // same 20 dp size and 8 dp padding, so the marker does not shift when a photo is selected
        // or deselected.
        if (selectedListIndex != -1) {
            Box(
                modifier = Modifier
                    .padding(8.dp)
                    .size(20.dp)
                    .background(TSXETheme.colors.primaryLight, CircleShape)
                    .align(Alignment.TopEnd)
                    .resourceId("Selected$index")
            ) {
                Text(
                    text = (selectedListIndex + 1).toString(),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .resourceId("Selected Photo Order $index"),
                    style = TSXETheme.typography.captionSemiBold.copy(color = Color.White),
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .padding(8.dp)
                    .size(20.dp)
                    .border(2.dp, TSXETheme.colors.textIconSecondary, CircleShape)
                    .align(Alignment.TopEnd)
                    .resourceId("Unselected$index")
            )
        }
    }
}

/**
 * One video cell: a thumbnail from a frame of the clip, a check mark or ring, a dim overlay for
 * inactive clips and a duration badge once the duration is known. Durations go into the shared map
 * passed in, and label visibility into inactiveLabelShown, keyed by index.
 */
@Composable
private fun VideoItem(
    file: MediaFile,
    index: Int,
    factory: VideoFrameDecoder.Factory,
    durations: MutableMap<String, Long>,
    lastPosition: Long,
    inactiveLabelShown: MutableMap<Int, Boolean>,
    selectedVideo: Long?,
    onClick: (MediaFile) -> Unit,
) {
    val context = LocalContext.current

    // Reads the video's duration once and caches it by uri
    LaunchedEffect(file.uri) {
        // The uri string is the cache key, so cells for the same file share one entry even after a
        // cell is disposed and created again.
        val key = file.uri.toString()
        if (durations[key] == null) {
            // MediaMetadataRetriever reads the file, so the lookup runs on Dispatchers.IO. The
            // effect's coroutine is cancelled when the cell leaves composition or its uri changes.
            val loaded = withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(context, file.uri)
                    // METADATA_KEY_DURATION holds milliseconds as text. A missing key gives null,
                    // and a non-numeric value fails toLongOrNull, so both yield null.
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                } catch (e: Exception) {
                    // A failure to open the source also yields null. No error is shown; the cell
                    // simply has no duration badge.
                    null
                } finally {
                    // release runs on every path, including after an exception, so the retriever's
                    // native resources are freed.
                    retriever.release()
                }
            }
            // Null results are not stored. The next time the effect runs for this uri, such as
            // when the cell is composed again after scrolling back, the lookup is retried.
            if (loaded != null) {
                durations[key] = loaded
            }
        }
    }

    val coroutineScope = rememberCoroutineScope()

    // Read from the snapshot map during composition, so this cell recomposes when the effect
    // stores its value. It is null until then.
    val duration = durations[file.uri.toString()]

    // An unknown duration counts as 0. With lastPosition 30000 and a 15000 ms clip, 15000 < 30000
    // makes the cell inactive, and with an unknown duration the cell is inactive whenever
    // lastPosition is above 0.
    val inactive = (duration ?: 0L) < lastPosition

    // 100000 microseconds asks the decoder for the frame 0.1 s into the clip. The request is
    // rebuilt on each recomposition, but with the same uri, decoder and frame time.
    val request = ImageRequest.Builder(context)
        .data(file.uri)
        .decoderFactory(factory)
        .videoFrameMicros(100000L)
        .build()

    val painter = rememberAsyncImagePainter(request)

    // A tap on an inactive clip never reaches onClick; it only shows the label for 2 s. A tap on
    // an active clip passes the file up.
    Box(
        modifier = Modifier
            .clickable {
                if (inactive) {
                    // inactiveLabelShown is keyed by the item's position in the filtered list, not by
                    // file id. The same index can refer to a different file after the folder or
                    // tab changes.
                    inactiveLabelShown[index] = true
                    // Each tap starts its own timer in the cell's scope, and every timer sets the
                    // entry to false. So with taps at 0 ms and 1500 ms, the label hides at 2000
                    // ms, when the first timer ends. Leaving composition cancels pending timers,
                    // and the entry keeps its last value.
                    coroutineScope.launch {
                        delay(2000L)
                        inactiveLabelShown[index] = false
                    }
                } else {
                    onClick(file)
                }
            }
            .testTag("Clickable$index")
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .aspectRatio(1f)
                .background(TSXETheme.colors.surface2),
            contentScale = ContentScale.Crop
        )

        // The null check stops a null selectedVideo from matching anything. The check mark
        // replaces the ring, and an inactive cell that is not selected shows neither marker.
        if (selectedVideo != null && file.id == selectedVideo) {
            Image(
                painter = painterResource(CommonR.drawable.ic_confirmation_circle),
                contentDescription = null,
                modifier = Modifier
                    .resourceId("Selected$index")
                    .padding(6.dp)
                    .size(24.dp)
                    .align(Alignment.TopEnd),
                colorFilter = ColorFilter.tint(TSXETheme.colors.primaryLight)
            )
        } else if (!inactive) {
            Box(
                modifier = Modifier
                    .padding(8.dp)
                    .size(20.dp)
                    .border(2.dp, TSXETheme.colors.textIconSecondary, CircleShape)
                    .align(Alignment.TopEnd)
                    .resourceId("Unselected$index")
            )
        }

        // Overlay
        if (inactive) {
            // The label fades in and out over 500 ms while this item's entry in inactiveLabelShown is
            // true.
            AnimatedVisibility(
                visible = inactiveLabelShown[index] == true,
                enter = fadeIn(animationSpec = tween(500)),
                exit = fadeOut(animationSpec = tween(500))
            ) {
                // Shows lastPosition, not the clip's own duration. It comes before the dim overlay
                // Box in this Box's children, so the overlay is painted over it.
                Text(
                    text = TimeUtils.fromDuration(lastPosition, true),
                    modifier = Modifier.align(Alignment.Center),
                    style = TSXETheme.typography.captionSemiBold.copy(color = Color.White),
                )
            }

            // A 30% black square dims the thumbnail of an inactive clip. The duration badge is
            // drawn after it and stays undimmed.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(Color(0f, 0f, 0f, 0.3f))
                    .resourceId("inactiveVideoOverlay")
            )
        }

        // Duration
        duration?.let {
            // The badge appears only once a duration is cached. Inactive clips get a
            // persistentError background behind the time, and active ones get none.
            var durationModifier = Modifier
                .padding(6.dp)
                .align(Alignment.BottomEnd)
            if (inactive) {
                durationModifier = durationModifier.background(TSXETheme.colors.persistentError)
            }

            Box(
                modifier = durationModifier
            ) {
                // The cached milliseconds are formatted by TimeUtils.fromDuration. The index in
                // the tag is the cell's grid position.
                Text(
                    text = TimeUtils.fromDuration(it, true),
                    modifier = Modifier
                        .padding(2.dp)
                        .align(Alignment.Center)
                        .resourceId("Time$index"),
                    style = TSXETheme.typography.captionRegular.copy(
                        color = TSXETheme.colors.textIconOnMedia,
                        fontSize = 10.sp
                    ),
                )
            }
        }
    }
}
