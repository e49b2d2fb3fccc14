// Stand-ins for the editor SDK's constant enums (served nowhere); an export format's MIME type is the one its encoder takes.
package ly.img.android.pesdk.backend.model.constant

enum class ExportFormat(val fileExtension: String, val mimeType: String) {
    AUTO("", "*/*"),
    IMAGE_JPEG(".jpg", "image/jpeg"),
    IMAGE_PNG(".png", "image/png"),
    VIDEO_MP4(".mp4", "video/avc"),
    VIDEO_VP8(".webm", "video/x-vnd.on2.vp8")
}

/** What the editor does when the user saves. */
enum class OutputMode { EXPORT_ALWAYS, EXPORT_IF_NECESSARY, EXPORT_ONLY_SETTINGS_LIST }

enum class OutputType { TEMP, USER_URI, GALLERY_URI }

/** How a settings value is saved into and restored from the history. */
enum class RevertStrategy { NONE, PRIMITIVE, CLONE_REVERT, REVERTIBLE_INTERFACE, SETTINGS_LIST_REVERT }

/** The corners of a rect, clockwise from the top left, and its sides. */
enum class RectEdge {
    TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT, TOP, RIGHT, BOTTOM, LEFT;

    fun opposite(): RectEdge = if (ordinal < 4) values()[(ordinal + 2) % 4] else values()[4 + (ordinal - 2) % 4]

    /** The corner beside this one on the same horizontal side. */
    fun horizontalNeighborEdge(): RectEdge = when (this) {
        TOP_LEFT -> TOP_RIGHT
        TOP_RIGHT -> TOP_LEFT
        BOTTOM_RIGHT -> BOTTOM_LEFT
        BOTTOM_LEFT -> BOTTOM_RIGHT
        else -> this
    }

    /** The corner beside this one on the same vertical side. */
    fun verticalNeighborEdge(): RectEdge = when (this) {
        TOP_LEFT -> BOTTOM_LEFT
        BOTTOM_LEFT -> TOP_LEFT
        TOP_RIGHT -> BOTTOM_RIGHT
        BOTTOM_RIGHT -> TOP_RIGHT
        else -> this
    }

    fun getPosX(rect: android.graphics.RectF): Float = when (this) {
        TOP_LEFT, BOTTOM_LEFT, LEFT -> rect.left
        TOP, BOTTOM -> rect.centerX()
        else -> rect.right
    }

    fun getPosY(rect: android.graphics.RectF): Float = when (this) {
        TOP_LEFT, TOP_RIGHT, TOP -> rect.top
        LEFT, RIGHT -> rect.centerY()
        else -> rect.bottom
    }
    fun getPos(rect: android.graphics.RectF): FloatArray = floatArrayOf(getPosX(rect), getPosY(rect))

    companion object {
        @JvmField
        val EDGES: Array<RectEdge> = arrayOf(TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT)
    }
}
