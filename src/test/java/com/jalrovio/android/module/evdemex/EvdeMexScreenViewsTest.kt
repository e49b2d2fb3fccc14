package com.jalrovio.android.module.evdemex

import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalrovio.android.module.evdemex.EvdeMexRulesTest.MediaStoreProvider
import com.jalrovio.android.module.evdemex.ui.screen.gallery.MediaGalleryScreenView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The evdemex screens drawn with their presenters as the module registers them. */
class EvdeMexScreenViewsTest : EvdeMexTest() {

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private fun text(id: Int) = context.getString(id)

    private fun waitFor(matcher: androidx.compose.ui.test.SemanticsMatcher) =
        compose.waitUntil(20_000) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun galleryStartsAnOrderWithThePickedPhotos() {
        shadowOf(context).grantPermissions(*MEDIA_PERMISSION_REQUIRED.toTypedArray())
        val photos = (1..2).map { File(context.cacheDir, "p$it.jpg").apply { writeBytes(ByteArray(10)) } }
        MediaStoreProvider.rows = mapOf(
            "images" to photos.mapIndexed { i, f -> arrayOf<Any?>(i + 1L, f.name, 1000L * i, 7L, "Camera", f.path) },
        )
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        module.setProductId("prod-birthday")
        products()
        compose.setContent { MediaGalleryScreenView() }

        compose.onNodeWithText(text(R.string.evdemex_gallery_photos)).performClick()
        waitFor(hasTestTag("Clickable1"))
        compose.onNodeWithText(text(R.string.evdemex_gallery_cta)).assertIsNotEnabled()
        compose.onNodeWithTag("Clickable1").performClick()
        waitFor(hasTestTag("Selected1"))
        compose.onNodeWithText(text(R.string.evdemex_gallery_cta)).assertIsEnabled().performClick()

        val order = await { repository.currentActiveOrder() }
        assertEquals(1, order.videoDetails?.localOriginalImageUris?.size)
    }
}
