/*
 * Collects the screen rectangles of views to mask. extract does this in the background and returns
 * a Future, and collectRects walks the view tree.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.screenshot.ScreenshotRootRectsCallable
import com.instabug.library.util.threading.PoolProvider
import java.util.concurrent.Future

internal class DefaultViewRectsExtractor(
    private val viewsFilter: ViewFilter,
    private val mapper: ViewRectMapper
) : ViewRectsExtractor {

    override fun extract(activity: Activity): Future<*> {
        return PoolProvider.submitIOTask(ScreenshotRootRectsCallable(activity, this))
    }

    fun collectRects(view: View, rects: ArrayList<Rect>) {
        when {
            // The children of an accepted view are not visited, and a rejected view that is not a
            // ViewGroup adds nothing.
            viewsFilter.accepts(view) -> rects += mapper.map(view)
            view is ViewGroup -> (0 until view.childCount).forEach { index ->
                val child = view.getChildAt(index)
                collectRects(child, rects)
            }
        }
    }
}
