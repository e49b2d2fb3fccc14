/*
 * Runs a headless export of a document in steps, one render pass for each call to
 * `doAChunkOfWork`. The first call does all the setup: it resolves a `StateHandler` from the
 * document, sets the preview size to the source size, builds a `RoxOperator` and puts the save
 * state into export mode. Each later call renders, copies the export progress, and reports
 * completion once export mode has been cleared. `cancel` releases the renderer, so it needs at
 * least one earlier chunk. When parcelled, the job stores only its id, document and progress.
 */
package ly.img.android.pesdk.backend.operator.headless

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.WorkerThread
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.IDocumentSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.headless.RenderJob.State.CANCELED
import ly.img.android.pesdk.backend.operator.headless.RenderJob.State.DONE
import ly.img.android.pesdk.backend.operator.headless.RenderJob.State.PAUSED
import ly.img.android.pesdk.backend.operator.headless.RenderJob.State.PROCESSING
import ly.img.android.pesdk.backend.operator.headless.RenderJob.State.WAITING
import ly.img.android.pesdk.backend.operator.rox.RoxOperator

/**
 * Headless render job, processed chunk by chunk.
 *
 * @param id        Job id.
 * @param document  The exported document.
 */
@WorkerThread
internal class JobImp(override val id: Int, override val document: IDocumentSettings) : RenderJob,
    StateHandlerBindable {
    /**
     * This is refreshed from `ProgressState.exportProgress` after every render pass.
     */
    override var progress = 0f
    /**
     * `pause` and `resume` change only this field. `doAChunkOfWork` never reads it and overwrites
     * it with `PROCESSING`.
     */
    override var state = WAITING

    /**
     * Whether this is initialized also serves as the flag that setup has already run.
     */
    private lateinit var renderer: RoxOperator

    /**
     * All calculations and computations are done within a [StateHandler] instance
     */
    override lateinit var stateHandler: StateHandler
    private lateinit var context: StateHandlerContextWrapper

    /**
     * These are lazy because `stateHandler` only exists after the first chunk. Reading them
     * earlier throws `UninitializedPropertyAccessException`.
     */
    val saveStateLazy = lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    val progressStateLazy = lazy { stateHandler.getStateModel(ProgressState::class.java) }

    fun cancel() {
        state = CANCELED
        renderer.onRelease()
    }

    fun pause() {
        state = PAUSED
    }

    fun resume() {
        state = WAITING
    }

    /**
     * Returns true while more passes remain and false once the export is done. Exceptions thrown
     * during setup or rendering propagate to the caller.
     */
    @Throws(Throwable::class)
    fun doAChunkOfWork(): Boolean {
        state = PROCESSING

        if (!this::renderer.isInitialized) {
            // The document's own source info is loaded first, because the fallback branch reads
            // `sourceType` from it.
            val loadState = document[LoadState::class]
            loadState.loadSourceInfo()

            context = StateHandlerContextWrapper()

            stateHandler = when (document) {
                is StateHandler -> (document as StateHandler).also {
                    // Assign Headless wrapper here
                    it.context = context
                }
                is SettingsList -> StateHandler(context, document as SettingsList)
                else -> {
                    // For example, a VIDEO source maps to `VESDK`. BROKEN, UNKNOWN and any other
                    // type stop setup with an exception.
                    val productId: IMGLYProduct = when (val sourceType = document[LoadState::class].sourceType) {
                        LoadState.SourceType.IMAGE -> IMGLYProduct.PESDK
                        LoadState.SourceType.VIDEO -> IMGLYProduct.VESDK
                        LoadState.SourceType.BROKEN -> throw IllegalArgumentException(
                                "Source Type not readable"
                        )

                        LoadState.SourceType.UNKNOWN -> throw IllegalStateException(
                                "Error loading SourceType. Document implementation is probably unstable or has changed"
                        )

                        else -> throw NotImplementedError(sourceType.toString() + ", is not implemented yet.")
                    }
                    // The document's map is wrapped in an anonymous `SettingsList` so a new
                    // handler can be built from it.
                    StateHandler(context, object : SettingsList(productId, document.getAsMap()) {})
                }
            }

            // Extra assign after load within the resolved stateHandler
            (stateHandler.context as StateHandlerContextWrapper).stateHandler = stateHandler

            // Source info is loaded again because in the last two branches the handler holds fresh
            // state models.
            val loadSettings = this.stateHandler[LoadState::class]
            loadSettings.loadSourceInfo()
            // The preview covers the whole source; for example, a 1920x1080 source gives (0, 0,
            // 1920, 1080).
            this.stateHandler[EditorShowState::class].setPreviewSize(
                    0, 0, loadSettings.sourceSize.width, loadSettings.sourceSize.height
            )

            this.renderer = RoxOperator(this.stateHandler, true)
            this.renderer.setExportOperationArray(
                    stateHandler[EditorSaveState::class].exportOperatorClasses
            )

            // The output is prepared before export mode is switched on.
            saveStateLazy.value.prepareOutputHeadless()
            saveStateLazy.value.isInExportMode = true

            progressStateLazy.value.notifyExportStart()
        }

        renderer.render(false)
        progress = progressStateLazy.value.exportProgress

        // When export mode has been cleared, the job is marked done and the renderer is released.
        if (!saveStateLazy.value.isInExportMode) {
            state = DONE
            renderer.onRelease()
            return false
        }
        return true
    }

    override fun describeContents() = 0

    /**
     * The write order here (id, document, progress) must match the read order in the parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(id)
        writeParcelable(document, flags)
        writeFloat(progress)
    }

    /**
     * Neither `state` nor the renderer is stored, so a restored job starts as `WAITING` and runs
     * setup again on its first chunk.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readParcelable<Parcelable>(IDocumentSettings::class.java.classLoader!!)!! as IDocumentSettings
    ) {
        progress = parcel.readFloat()
    }

    /**
     * Android looks up a Parcelable's creator through the static field named `CREATOR`.
     */
    companion object CREATOR : Parcelable.Creator<JobImp> {
        override fun createFromParcel(parcel: Parcel) = JobImp(parcel)

        override fun newArray(size: Int) = arrayOfNulls<JobImp>(size)
    }

}
