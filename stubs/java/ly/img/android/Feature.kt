// Stand-in for the editor SDK's feature list (served nowhere).
package ly.img.android

enum class Feature {
    ADJUSTMENTS, AUDIO, BRUSH, COMPOSITION, FILTER, FOCUS, FRAME, OVERLAY, STICKER, TEXT, TEXT_DESIGN, TRANSFORM, TRIM
}
