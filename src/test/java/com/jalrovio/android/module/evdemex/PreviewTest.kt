package com.jalrovio.android.module.evdemex

import android.app.Activity
import android.app.ActivityManager
import android.opengl.GLSurfaceView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.jalrovio.android.app.start.click
import com.jalrovio.android.app.start.runFor
import com.jalrovio.android.app.start.screenText
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.preview.PreviewActivity
import com.jalrovio.android.module.evdemex.ui.screen.preview.PreviewWrapperView
import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL10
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

    /** The preview route's content with the 3D flag [flag], a GPU named [gpu] and [gib] GiB; true when it opened PreviewActivity. */
    private fun opens3D(flag: String, gpu: String, gib: Long): Boolean {
        treatment = flag
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        shadowOf(activity.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = gib shl 30 })
        activity.setContent { PreviewWrapperView() }
        // The GL probe's surface gets no GL context here: its renderer is handed the GPU name as a driver gives it.
        fun View.probe(): GLSurfaceView? = this as? GLSurfaceView
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).probe() } }
        val probe = await { runFor(100); activity.window.decorView.probe() }
        val renderer = GLSurfaceView::class.java.getDeclaredField("mRenderer").apply { isAccessible = true }.get(probe)
        val gl = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GL10::class.java)) { _, m, _ -> gpu.takeIf { m.name == "glGetString" } }
        (renderer as GLSurfaceView.Renderer).onSurfaceCreated(gl as GL10, null)
        runFor(1000)
        val started = shadowOf(activity).nextStartedActivityForResult?.intent?.component?.className
        // The 2D preview shows in place; the 3D one is another activity.
        assertEquals(started == null, "Preview cta" in screenText(activity))
        return started == PreviewActivity::class.java.name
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
