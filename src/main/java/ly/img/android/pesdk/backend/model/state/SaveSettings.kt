package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Environment
import android.os.Parcel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * This is a [ImglySettings] to save the exported result.
 */
abstract class SaveSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * Event section for all events this class handles
     */
    @ImglyEvents
    object Event {
        /**
         * This event gets triggered if the output uri has been updated.
         */
        const val OUTPUT_URI = "AbstractSaveSettings.OUTPUT_URI"

        /**
         * The export JPEG quality
         */
        const val JPEG_QUALITY = "AbstractSaveSettings.JPEG_QUALITY"
    }

    /**
     * These are static, so changing locale or convertFileName affects every SaveSettings instance.
     */
    companion object {
        /**
         * The default Locale for using default formatting Strings like in [String.format].
         * Default is Locale.US
         */
        @JvmStatic
        var locale: Locale = Locale.US

        /**
         * You can set a function for formatting the output file name.
         * By default every part in angle brackets, like `<yyyy_MM_dd>`, is replaced.
         */
        @JvmStatic
        var convertFileName: (String) -> String = { name ->
            Regex("[<]([^<]*)[>]").replace(name) { match ->
                val value = match.groupValues[1]
                // A new Date is taken for each bracketed part, so two parts in one name can
                // straddle a second boundary.
                try {
                    SimpleDateFormat(value, locale).format(Date())
                } catch (ex: RuntimeException) {
                    // An invalid pattern makes SimpleDateFormat throw; the bracket text is then
                    // kept as written but without its angle brackets.
                    value
                }
            }
        }
    }

    /**
     * The folder of the image or video
     */
    var outputFolder: String? by ValueImp(null, String::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * The filename of the image or video.
     * Parts in angle brackets, like `<yyyy_MM_dd_HH_mm_ss>`, are replaced by [convertFileName].
     * You can use [locale] to set the Locale for formatting.
     */
    var outputName: String? by ValueImp(null, String::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * The uri of the exported image or video
     *
     * @see outputType
     * @see setOutputToUri
     * @see setOutputToGallery
     */
    var outputUri: Uri? by ValueImp(null, Uri::class.java, RevertStrategy.NONE, true, arrayOf(Event.OUTPUT_URI), null, null, null, null, null)
        /**
         * Only the setOutputTo* methods change the URI, so it always matches outputType.
         */
        private set

    /**
     * Defines the output mode, one of the [OutputMode].
     * Default is [OutputMode.EXPORT_ALWAYS]
     *
     * @see setOutputToGallery
     * @see setOutputToUri
     */
    var outputMode: OutputMode by ValueImp(OutputMode.EXPORT_ALWAYS, OutputMode::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

    @JvmSynthetic fun setOutputMode(outputMode: OutputMode): SaveSettings = apply { this.outputMode = outputMode }

    /**
     * Defines the exportFormat of the exported image or video,
     * one of the [ExportFormat].
     * Default is [ExportFormat.AUTO]
     *
     * @see setOutputToGallery
     * @see setOutputToUri
     */
    var exportFormat: ExportFormat by ValueImp(ExportFormat.AUTO, ExportFormat::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Kept private so outputType can only change together with outputUri through the setters.
     */
    private var outputTypeValue: OutputType by ValueImp(OutputType.TEMP, OutputType::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Defines the type of the output.
     * Types are
     *  1. [OutputType.TEMP]        - set by [setOutputToTemp], the default
     *  1. [OutputType.GALLERY_URI] - set by [setOutputToGallery]
     *  1. [OutputType.USER_URI]    - set by [setOutputToUri]
     */
    val outputType: OutputType
        get() = outputTypeValue


    /**
     * Makes clone public.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone() = super.clone()

    /**
     * Always reports no non-default values, even after an output has been configured.
     */
    override fun hasNonDefaults() = false

    /**
     * This method sets the output to TEMP and removes the previously configured outputUri.
     */
    fun setOutputToTemp() {
        outputTypeValue = OutputType.TEMP
        // Clearing the URI also fires OUTPUT_URI, since that event is listed for outputUri.
        outputUri = null
    }

    /**
     * This method sets the export result to a user URI.
     */
    fun setOutputToUri(outputUri: Uri) {
        this.outputTypeValue = OutputType.USER_URI
        this.outputUri = outputUri
    }

    /**
     * This method sets the export result to the [outputFolder] / [outputName] and removes the previously configured outputUri.
     *
     * @param folder The folder name, [Environment.DIRECTORY_DCIM] if not given
     * @param name   The file name, if you leave this null a date based default name will be used
     */
    @JvmOverloads
    fun setOutputToGallery(folder: String = Environment.DIRECTORY_DCIM, name: String? = null) {
        // With no name given, VESDK names start with "vid_" and other products with "img_". The
        // date part is filled in later by convertFileName.
        val inputtedFileName = name ?: if (product == IMGLYProduct.VESDK) {
            "vid_<yyyy_MM_dd_HH_mm_ss>"
        } else {
            "img_<yyyy_MM_dd_HH_mm_ss>"
        }
        this.outputFolder = folder
        this.outputName = inputtedFileName
        this.outputTypeValue = OutputType.GALLERY_URI
        // Clears any URI left from an earlier setOutputToUri call, which would not match the
        // gallery type.
        this.outputUri = null
    }
}
