/*
 * Exports the edited video through one of two encoders and reports progress. startExport must run
 * first: it works out the output size, frame rate and bit rate, then builds either a
 * NativeVideoEncoder that copies frames straight from the only source (fast trim) or a
 * NativeCompositionVideoEncoder that is fed rendered frames. processChunk then runs once per
 * iteration until it returns DONE, and finishingExport finalizes the file. The start and interrupt
 * bench callbacks enable and disable the composition encoder between work slices. Progress is
 * pushed to ProgressState by a loop on the main thread that runs while progressUpdateEnabled is
 * true.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import androidx.annotation.Keep
import kotlin.math.roundToInt
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.encoder.video.NativeCompositionVideoEncoder
import ly.img.android.pesdk.backend.encoder.video.NativeVideoEncoder
import ly.img.android.pesdk.backend.encoder.video.VideoEncoder
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.ThreadUtils

@Keep
class RoxSaverVideo @Keep constructor(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {
    companion object {
        const val INITIAL_ITERATION = 0
    }

    /**
     * Filled in by startExport and used both for the encoder arguments and for the bit rate
     * formulas.
     */
    private var   exportFPS: Int                     = 0
    private var   exportHeight: Int                  = 0
    private var   exportWidth: Int                   = 0

    /**
     * Keep track of the progress time
     */
    var progressDuration: Long = 0
    /**
     * In fast trim mode this is measured from the trim start; in normal mode it is the raw
     * presentation time of the result frame.
     */
    var progressTime: Long = 0
    /**
     * Is used to set the export progress.
     * Updating the progress is handled on the main thread
     */
    var progressUpdateEnabled: Boolean = false
        set(value) {
            // Only a false-to-true change starts the progress loop, so setting true while it is
            // already running never starts a second loop; setting false makes the running loop
            // stop at its next pass.
            if (value && !field) {
                field = true
                doUpdateProgress()
            } else {
                field = value
            }
        }
    /**
     * Assigned in startExport; every other callback reads it, so they must not run before the
     * first startExport.
     */
    private lateinit var videoEncoder: VideoEncoder
    /**
     * Last tile handed to the encoder, kept so interruptChunkBench can show it as the preview.
     */
    private var previewTexture: GlTexture? = null

    /**
     * State models are fetched lazily from stateHandler on first use rather than at construction.
     */
    private val loadState: LoadState                          by lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val showState: EditorShowState                    by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
    private val saveState: EditorSaveState                    by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val videoState: VideoState                        by lazy { stateHandler.getStateModel(VideoState::class.java) }
    private val trimSettings: TrimSettings                    by lazy { stateHandler.getStateModel(TrimSettings::class.java) }
    private val loadSettings: LoadSettings                    by lazy { stateHandler.getStateModel(LoadSettings::class.java) }
    private val progressState: ProgressState                  by lazy { stateHandler.getStateModel(ProgressState::class.java) }
    private val transformSettings: TransformSettings          by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
    private val videoSaveSettings: VideoEditorSaveSettings    by lazy { stateHandler.getStateModel(VideoEditorSaveSettings::class.java) }
    private val videoCompositionSettings: VideoCompositionSettings by lazy { stateHandler.getStateModel(VideoCompositionSettings::class.java) }

    /**
     * Cleared after a fast trim failure so that the retried export and any later retries use the
     * composition encoder.
     */
    private var allowFastTrim = true

    override fun onGlContextCreated() {
        super.onGlContextCreated()
        // Only the composition encoder is told about the new GL context, and only once startExport
        // has created an encoder.
        if (::videoEncoder.isInitialized) (videoEncoder as? NativeCompositionVideoEncoder)?.onGlContextSwitch()
    }

    /**
     * Reposts itself to the main thread on every run, so progress keeps being refreshed until
     * progressUpdateEnabled turns false.
     */
    private fun doUpdateProgress() {
        if (progressUpdateEnabled) {
            ThreadUtils.postToMainThread {
                val startTime = trimSettings.startTimeInNanoseconds
                // A trim end of 0 or less falls back to the full video length, e.g. start 2 s with
                // no trim end on a 10 s video gives 8 s; butMin keeps it at least 1 so it is never
                // zero.
                progressDuration = ((trimSettings.endTimeInNanoseconds.takeIf { it > 0 } ?: videoState.durationInNano) - startTime).butMin(1L)
                progressState.setExportProgress(0, progressDuration, progressTime)
                doUpdateProgress()
            }
        }
    }

    @Keep
    override fun interruptChunkBench() {
        // In fast trim mode frames are copied, not rendered, so the encoder is not toggled between
        // benches.
        if (!videoEncoder.fastTrimMode) videoEncoder.disable()

        // Pushes the last encoded frame to the preview once, then clears it so the same frame is
        // not pushed again.
        previewTexture?.also { updatePreviewTexture(it) }
        previewTexture = null
    }

    @Keep
    override fun startChunkBench() {
        if (!videoEncoder.fastTrimMode) videoEncoder.enable()
    }

    @Keep
    override fun processChunk(iterationStep: Int): ProcessResult {
        // Copied frame times are shifted by this so progress starts at zero at the trim start.
        val skipDuration = trimSettings.startTimeInNanoseconds
        return when {
            // if copying throws an IllegalStateException, fast trimming is not possible.
            // The encoder is already initialized, so the export is started again without fast trim.
            videoEncoder.fastTrimMode -> try {
                while (true) {
                    // Copies until the encoder returns a negative time, which ends the loop; all
                    // remaining frames are copied in this single call.
                    progressTime = videoEncoder.copyRemainingFramesFromSource()
                            .takeIf { it >= 0 }?.let { it - skipDuration } ?: break
                }
                progressUpdateEnabled = false
                ProcessResult.DONE
            } catch (e: IllegalStateException) {
                // Rebuilding the encoder without fast trim and returning PROCESSING makes the next
                // iteration run through the normal render path.
                allowFastTrim = false
                startExport()
                ProcessResult.PROCESSING
            }
            // Normal Mode
            videoState.hasNextFrame -> {
                // The crop region is borrowed from the MultiRect pool and recycled right after the
                // tile request.
                val requestTile = showState.getCropRegion(MultiRect.obtain()).let { region ->
                    requestTile(region).also { region.recycle() }
                }

                // A null tile means the frame is not rendered yet, so the same step is retried in
                // the init phase without advancing the video.
                if (requestTile == null) {
                    ProcessResult.INIT_PHASE
                } else {
                    previewTexture = requestTile
                    // Todo: look for a way to Check if this is the last frame and exit as early as possible
                    progressTime = videoState.resultFramePresentationTimeInNano
                    videoEncoder.addFrame(requestTile)
                    // Requests the next frame only after the current one has been encoded.
                    videoState.wantNextFrame()
                    ProcessResult.PROCESSING
                }
            }
            else -> {
                // Stopping progress updates here ends the main-thread loop.
                progressUpdateEnabled = false
                ProcessResult.DONE
            }
        }

    }

    @Keep
    override fun finishingExport() {
        // Must run after processChunk has returned DONE so the finished file holds every frame.
        videoEncoder.finalizeVideo()
    }

    @Keep
    override fun startExport() {
        // Size priority: a fixed aspect crop size, then the rounded crop region when no export
        // size is set, then the configured export size.
        if (transformSettings.getAspectConfig().isHasFixedSize) {
            exportWidth = transformSettings.getAspectConfig().cropWidth
            exportHeight = transformSettings.getAspectConfig().cropHeight
        } else if (videoSaveSettings.exportSize.isZero) {
            showState.getCropRegion(MultiRect.obtain()).also { cropRegion ->
                exportWidth = cropRegion.width.roundToInt()
                exportHeight = cropRegion.height.roundToInt()
                cropRegion.recycle()
            }
        } else {
            exportWidth = videoSaveSettings.exportSize.width
            exportHeight = videoSaveSettings.exportSize.height
        }

        // -1 means unset; the source frame rate is used next and 60 last, and toInt truncates, so
        // 29.97 becomes 29.
        this.exportFPS = (videoSaveSettings.exportFrameRate.takeIf { it != -1 }
                ?: loadState.videoSource?.fetchFormatInfo()?.frameRate
                ?: 60.0
                ).toInt()

        try {
            videoCompositionSettings.videos.also { videoEntries ->
                val outputUri = saveState.outputUri
                        ?: throw RuntimeException("SaveState outputUri must be set")

                val startTime =  trimSettings.startTimeInNanoseconds // in nano sec
                // Falls back to the video duration and then to the end of the last composition
                // entry.
                val endTime = trimSettings.endTimeInNanoseconds.takeIf { it > 0 }
                        ?: videoState.durationInNano.takeIf { it > 0 }
                        ?: videoEntries.last().globalEndInNano // global End in nano sec

                // Bit rate order: bits per pixel times pixels per second, e.g. 0.1 × 1920 × 1080 ×
                // 30 = 6,220,800; then a positive configured bit rate; then the first source's
                // rate scaled to the export size; finally 0.08 bits per pixel.
                val bitRate = videoSaveSettings.bitsPerPixel?.let { bitsPerPixel ->
                    (bitsPerPixel * exportWidth.toFloat() * exportHeight * exportFPS).roundToInt()
                } ?: videoSaveSettings.bitRate.takeIf { it > 0 }
                ?:  videoEntries.firstOrNull()?.videoSource?.let { videoSource ->
                    val fetchBitrate= videoSource.fetchBitrate()
                    // Scaling example: 8,000,000 at 1920×1080 and 30 fps exported at 1280×720 and
                    // 30 fps gives 8,000,000 × 921,600 / 2,073,600 ≈ 3,555,556.
                    val formatInfo = videoSource.fetchFormatInfo()

                    (if (fetchBitrate > 0 && formatInfo != null) {
                        (fetchBitrate / formatInfo.size.getPixelCount() / formatInfo.frameRate *
                                exportWidth * exportHeight * exportFPS).roundToInt()
                    } else {
                        -1
                    }).takeIf { it > 0 }
                } ?: (0.08f * exportWidth * exportHeight * exportFPS).roundToInt()

                val videoFormat = saveState.determineExportFormat().mimeType
                val iFrameInterval = videoSaveSettings.iFrameIntervalInSeconds

                // Fast trim needs a single video entry, both fast trim flags, no edit operations
                // and a source type that is not EMPTY.
                videoEncoder = if (videoEntries.size == 1 && allowFastTrim
                        && videoSaveSettings.allowFastTrim && !saveState.hasOperations(videoSaveSettings.allowFastTrim)
                        && loadState.videoSource?.sourceType != VideoSource.SOURCE_TYPE.EMPTY) {

                    // Start and end are clamped to the entry's own trim window so copying never
                    // leaves it.
                    NativeVideoEncoder(videoEntries[0].videoSource,
                        outputUri,
                        loadState.videoSource?.fetchFormatInfo()?.rotation ?: 0,  // rotation of video source
                            exportWidth, exportHeight, exportFPS,
                            bitRate,
                            videoFormat,
                            startTime = maxOf(startTime, videoEntries[0].trimStartInNano),
                            endTime = minOf(endTime, videoEntries[0].trimEndInNano),
                            iFrameInterval = iFrameInterval,
                            fastTrim = allowFastTrim && videoSaveSettings.allowFastTrim && !saveState.hasOperations(videoSaveSettings.allowFastTrim),
                            muted = trimSettings.isMuted,
                            allowOrientationMatrixMetadata = videoSaveSettings.allowOrientationMatrixMetadata)

                } else {

                    NativeCompositionVideoEncoder(stateHandler,
                            outputUri,
                            exportWidth, exportHeight, exportFPS,
                            bitRate, videoFormat, startAtNanosecond = startTime, endAtNanosecond = endTime,
                            iFrameIntervalInSeconds = iFrameInterval,
                            exportMuted = trimSettings.isMuted,
                            allowMetaTagRotation = videoSaveSettings.allowOrientationMatrixMetadata)
                }
            }
        } catch (e: IllegalStateException) {
            // Only one retry: a second IllegalStateException, or one raised once fast trim is
            // already off, is rethrown.
            if (!allowFastTrim) {
                throw e
            }
            allowFastTrim = false
            startExport()
        }

        // After a retry the nested call has already set this, so the setter does not start a
        // second progress loop.
        progressUpdateEnabled = true
    }
}
