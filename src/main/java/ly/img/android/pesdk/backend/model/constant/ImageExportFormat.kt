package ly.img.android.pesdk.backend.model.constant

/**
 * These are the options for the image export format settings.
 */
enum class ImageExportFormat(val exportFormat: ExportFormat) {

    /**
     * Maps to ExportFormat.AUTO rather than a fixed image format.
     */
    AUTO(ExportFormat.AUTO),

    JPEG(ExportFormat.IMAGE_JPEG),

    PNG(ExportFormat.IMAGE_PNG)
}
