package com.jalrovio.android.module.evdemex

import android.app.Activity
import android.app.ActivityManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.jalrovio.android.app.ShadowGpuGLSurfaceView
import com.jalrovio.android.app.start.click
import com.jalrovio.android.app.start.runFor
import com.jalrovio.android.app.start.screenText
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.preview.PreviewActivity
import com.jalrovio.android.module.evdemex.ui.screen.preview.PreviewWrapperView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The preview route: the 2D preview, or the 3D one in PreviewActivity where the flag, the GPU and the memory allow. */
class PreviewTest : EvdeMexTest() {
    /** Frames run as usual again, and Compose's pending dispatch with them, before the next test. */
    @After
    fun resetFrames() {
        ShadowChoreographer.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The preview route's content with the 3D flag [flag], the GPU stand-in named [gpu] and [gib] GiB; true when it opened PreviewActivity. */
    private fun opens3D(flag: String, gpu: String, gib: Long): Boolean {
        treatment = flag
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        shadowOf(activity.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = gib shl 30 })
        ShadowGpuGLSurfaceView.rendererName = gpu
        activity.setContent { PreviewWrapperView() }
        // The 2D preview shows in place; the 3D one is another activity.
        val shown = await {
            runFor(100)
            shadowOf(activity).nextStartedActivityForResult?.intent?.component?.className ?: "2D".takeIf { "Preview cta" in screenText(activity) }
        }
        return shown == PreviewActivity::class.java.name
    }

    @Test
    fun previewIs3DOnlyWithTheFlagAFastGpuAndMoreThan3AndAHalfGiB() {
        assertTrue(opens3D("on", "Adreno (TM) 640", 6))
        assertEquals(listOf(false, false, false), listOf(
            opens3D("off", "Adreno (TM) 640", 6),
            opens3D("on", "Adreno (TM) 305", 6),
            opens3D("on", "Adreno (TM) 640", 3),
        ))
    }

    @Test
    fun continueIn3DPreviewClosesItWithTheNextRoute() {
        // The renderer asks for every frame: frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(PreviewActivity::class.java).setup()
        val preview = controller.get()
        runFor(1000)
        click(preview, "Preview cta")
        // No product is chosen and the order is new, so scheduling comes next.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertTrue(preview.isFinishing)
        assertEquals(EvdeMexRoute.Schedule(), PreviewActivity.route)
        // Its renderer's frame callback goes with its window.
        controller.destroy()
    }
}
