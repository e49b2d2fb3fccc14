/*
 * Shows a scrollable list of media folders. Each row has a square thumbnail of the folder's first
 * file, the folder name and the number of files in it, and a tap on a row reports that folder's
 * bucket id. MediaGalleryFolderSelectorView walks the folder list and passes each non-empty folder
 * to FolderItem. FolderItem uses the caller's VideoFrameDecoder factory to grab a frame when the
 * cover file is a video, and loads the file as a plain image otherwise.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import coil.request.videoFrameMicros

import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.data.MediaFolder

/**
 * Folders with no media files produce no row at all, so the list can be shorter than folders.
 * onFolderSelected receives the folder's bucketId, not its list position.
 */
@Composable
fun MediaGalleryFolderSelectorView(
    modifier: Modifier = Modifier,
    decoderFactory: VideoFrameDecoder.Factory,
    folders: List<MediaFolder>,
    onFolderSelected: (Long) -> Unit,
) {

    Box {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
        ) {
            LazyColumn(
                modifier = modifier
                    .fillMaxWidth()
                    .background(TSXETheme.colors.surface0),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // This check is required: FolderItem reads mediaFiles[0], which would throw on an
                // empty list.
                itemsIndexed(folders) { _, folder ->
                    if (folder.mediaFiles.isNotEmpty()) {
                        // The 68dp row height matches the thumbnail size. The clickable modifier
                        // covers the whole row, including the name and count.
                        Row(
                            modifier = Modifier
                                .padding(start = 16.dp, top = 16.dp)
                                .height(68.dp)
                                .fillParentMaxWidth()
                                .clickable { onFolderSelected(folder.bucketId) },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The folder's first file in list order becomes its cover image.
                            FolderItem(
                                folder = folder,
                                mediaFile = folder.mediaFiles[0],
                                decoderFactory = decoderFactory
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * FolderItem emits a Box and a Column as siblings with no wrapper. It relies on the caller's Row
 * to place the thumbnail and the text side by side.
 */
@Composable
private fun FolderItem(folder: MediaFolder, mediaFile: MediaFile, decoderFactory: VideoFrameDecoder.Factory) {
    val context = LocalContext.current
    // The tag "Folder <name>" lets UI tests find a thumbnail by folder name.
    Box(
        modifier = Modifier
            .size(68.dp)
            .clip(RoundedCornerShape(6.dp))
            .clipToBounds()
            .testTag("Folder ${folder.name}"),
    ) {
        // Videos need the decoder factory so Coil can pull a still frame instead of decoding the
        // file as an image.
        if (mediaFile.mediaType == MediaFile.Type.VIDEO) {
            val req = ImageRequest.Builder(context)
                .data(mediaFile.uri)
                .decoderFactory(decoderFactory)

            // videoFrameMicros(100_000L) asks for the frame at 100,000 microseconds, which is 0.1
            // seconds into the video.
            Image(
                painter = rememberAsyncImagePainter(req.videoFrameMicros(100_000L).build()),
                contentDescription = null,
                modifier = Modifier
                    .aspectRatio(1f)
                    .background(TSXETheme.colors.surface2),
                contentScale = ContentScale.Crop,
            )
        } else {
            // Non-video files pass the uri straight to Coil as the model, so its default image
            // decoders handle them.
            AsyncImage(
                model = mediaFile.uri,
                contentDescription = null,
                modifier = Modifier
                    .aspectRatio(1f)
                    .background(TSXETheme.colors.surface2),
                contentScale = ContentScale.Crop,
            )
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = folder.name,
            modifier = Modifier.padding(start = 16.dp),
            style = TSXETheme.typography.subtitleSemiBold.copy(
                color = TSXETheme.colors.textIconPrimary,
                fontSize = 16.sp
            )
        )

        // The count is the size of mediaFiles, shown as a bare number. For example, a folder with
        // 12 files shows "12".
        Text(
            text = "${folder.mediaFiles.size}",
            modifier = Modifier
                .padding(start = 16.dp)
                .resourceId("Folder ${folder.name} Count"),
            style = TSXETheme.typography.body.copy(
                color = TSXETheme.colors.textIconSecondary,
                fontSize = 14.sp
            )
        )
    }
}
