/*
 * Collects the rectangles of an activity's root views, skipping the ignored view IDs, by passing
 * each root view and one shared list to the capturer. It then shifts every rectangle by the left
 * cutout width and returns the list. If there are no root views, the result is empty.
 */
package app.screenshot

import android.app.Activity
import android.graphics.Rect
import com.instabug.library.instacapture.screenshot.FieldHelper
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.screenshot.instacapture.g_2
import com.instabug.library.util.ScreenUtility
import java.util.concurrent.Callable

class ScreenshotRootRectsCallable(
    private val activity: Activity,
    private val capturer: g_2
) : Callable<ArrayList<Rect?>> {
    override fun call(): ArrayList<Rect?> {
        val rootViews = FieldHelper.getRootViews(
            activity,
            CoreServiceLocator.getIgnoredViewsIds()
        )
        val list = ArrayList<Rect?>()
        for (info in rootViews) {
            val view = info.view
            capturer.b(view, list)
        }
        // Shift every rect left by the display cutout width
        for (rect in list) {
            // The cutout is looked up again for each rect. For example, a cutout of 40 turns left
            // 100 and right 300 into 60 and 260.
            val leftCutoutIfApplicable =
                ScreenUtility.getLeftCutoutIfApplicable(activity)
            // A null entry in the list throws here.
            rect!!.left -= leftCutoutIfApplicable
            rect.right -= leftCutoutIfApplicable
        }
        return list
    }
}
