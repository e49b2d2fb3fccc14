package ly.img.android.pesdk.backend.operator.headless

import android.os.Parcelable

import ly.img.android.pesdk.backend.model.state.manager.IDocumentSettings

/**
 * A job for headless rendering of a document.
 */
interface RenderJob : Parcelable {
    /** State of a [RenderJob] **/
    enum class State {
        /** Job is waiting to be processed **/
        WAITING,
        /** Job is done **/
        DONE,
        /** Job is currently processed **/
        PROCESSING ,
        /** Job is paused **/
        PAUSED,
        /** Job has been cancelled **/
        CANCELED
    }

    /** Id of a [RenderJob] **/
    val id: Int

    /** Document inside the [RenderJob] **/
    val document: IDocumentSettings

    /** Current progress of the [RenderJob] **/
    val progress: Float

    /** Current state of the [RenderJob] **/
    val state: State
}
