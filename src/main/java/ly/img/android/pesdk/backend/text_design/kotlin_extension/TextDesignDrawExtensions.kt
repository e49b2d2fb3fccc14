package ly.img.android.pesdk.backend.text_design.kotlin_extension

import android.graphics.Canvas
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

/**
 * This function is designed to draw a text with ligatures on a position in a frame or rect-
 * The calculated clip width will be used to scale the text by aspect to fit the width only.
 * The goal is that the given pixel value by the bounds (frame) to match the given clip size.
 * So this methode works like a image draw, not like a text draw.
 */
fun Canvas.drawTextAccurateInFrame(
    text: String,
    paint: Paint,
    frame: MultiRect,
    fixOffset: Boolean = false
) {
    // save and restore keep the translate and scale from reaching later draws.
    save()
    val textRect = DrawableFont(paint.typeface).boundsOf(text, 1000f, alignment = paint.textAlign)

    // Scaling by width alone keeps the aspect ratio, so the height follows from the measured
    // bounds.
    val scale = frame.width / textRect.width

    translate(frame.left, frame.top)
    scale(scale, scale)
    // Moves the measured top-left corner of the text onto the frame corner instead of the baseline
    // origin.
    if (fixOffset) translate(-textRect.left, -textRect.top)
    drawText(text, 0F, 0F, paint)
    restore()
}
