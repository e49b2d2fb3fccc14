package com.jalrovio.android.module.common.ui.extension

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import androidx.compose.ui.graphics.Color

/**
 * Calculates the average color of all pixels from a Bitmap.
 * @return [Color] with the average red, green and blue of the pixels in the Bitmap, fully opaque.
 */
fun Bitmap.averageColor(): Color {
    val pixels = this.width * this.height
    // The ARGB_8888 copy makes getPixels return packed ARGB ints that AndroidColor can split into
    // channels.
    val tmpBitmap = this.copy(Bitmap.Config.ARGB_8888, true)
    val colors = IntArray(pixels)
    tmpBitmap.getPixels(colors, 0, this.width, 0, 0, this.width, this.height)

    // Long sums are needed: 4000 x 3000 pixels at 255 each total 3.06 billion, which is more than
    // Int can hold.
    var r: Long = 0
    var g: Long = 0
    var b: Long = 0
    for (color in colors) {
        r += AndroidColor.red(color)
        g += AndroidColor.green(color)
        b += AndroidColor.blue(color)
    }
    // Integer division truncates, so sums of 511 over 2 pixels give 255.
    r /= pixels
    g /= pixels
    b /= pixels
    // Alpha is ignored, so the result is always opaque.
    return Color(r.toInt(), g.toInt(), b.toInt())
}
