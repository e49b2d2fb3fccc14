/*
 * Accepts views that show images or video surfaces: ImageView and its subclasses, ImageSwitcher,
 * SurfaceView and TextureView.
 */
package com.instabug.library.screenshot.instacapture

import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.ImageSwitcher
import android.widget.ImageView

object MediaViewFilter : ViewFilter {

    override fun accepts(view: View): Boolean {
        return view is ImageView ||
                view is ImageSwitcher ||
                view is SurfaceView ||
                view is TextureView
    }
}
