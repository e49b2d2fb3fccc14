package ly.img.android.pesdk.backend.model.constant

/**
 * These are the options for the video export format settings.
 */
enum class VideoExportFormat(val exportFormat: ExportFormat) {

    /**
     * Each option forwards to the matching video entry of ExportFormat.
     */
    MP4(ExportFormat.VIDEO_MP4),

    VP8(ExportFormat.VIDEO_VP8)
}
