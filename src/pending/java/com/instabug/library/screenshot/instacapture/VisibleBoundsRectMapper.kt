/*
 * Maps a view to a screen rectangle placed at its on-screen location and sized by its width and
 * height.
 */
package com.instabug.library.screenshot.instacapture

import android.graphics.Rect
import android.view.View

object VisibleBoundsRectMapper : ViewRectMapper {

    override fun map(view: View): Rect {
        val rect: Rect = (if (view.visibility == View.VISIBLE && view.rootView.parent != null) {
            Rect().takeUnless { view.getGlobalVisibleRect(it) }
        } else null) ?: Rect()

        // Get container location (X, Y)
        val location = IntArray(2)
        // For example, starting from an empty rectangle, a location of (40, 120) and a 200 by 50
        // view give left 40, top 120, right 240 and bottom 170.
        view.getLocationOnScreen(location)
        // Set our global visible bounds
        rect.top += location[1]
        rect.bottom = rect.top + view.height
        rect.left += location[0]
        rect.right = rect.left + view.width

        return rect
    }
}
