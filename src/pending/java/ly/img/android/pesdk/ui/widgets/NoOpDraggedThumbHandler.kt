/*
 * Thumb-drag callback that ignores every DraggedThump it receives.
 */
package ly.img.android.pesdk.ui.widgets

internal object NoOpDraggedThumbHandler : (TrimSlider.DraggedThump) -> Unit {
    override fun invoke(DraggedThump: TrimSlider.DraggedThump) {
    }
}
