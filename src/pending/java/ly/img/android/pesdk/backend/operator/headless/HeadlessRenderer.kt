package ly.img.android.pesdk.backend.operator.headless

import android.util.Log
import ly.img.android.pesdk.backend.model.state.manager.IDocumentSettings
import ly.img.android.pesdk.kotlin_extension.weak
import ly.img.android.pesdk.utils.LockableList

/**
 * The [HeadlessRenderer] represents an queue with [RenderJob]s.
 * Every job will be added with [addNewJob] to the same queue of the [HeadlessRendererQueue].
 *
 * The status of the queue can be paused and resumed with [pauseRendering] / [resumeRendering].
 *
 * You can observe the queue with the [onJobListChanged] Listener.
 *
 * You can interact with every job the job directly, or via interface of this [HeadlessRenderer].
 *
 */
class HeadlessRenderer(private val backend: HeadlessRendererQueue = HeadlessRendererQueue.instance) : HeadlessRendererQueueI {
    /**
     * release() goes through this weak handle, so when it yields null the renderer is not
     * unregistered.
     */
    private val backendInstance by weak(backend)

    override var onDone: () -> Unit = {}
    override var onJobDone: (RenderJob) -> Unit = {}
    override var onJobError: (RenderJob, Throwable) -> Unit = { _, _ -> }
    override var onJobListChanged: (LockableList<RenderJob>) -> Unit = {}
    override var onJobProgressChanged: (RenderJob) -> Unit = {}

    init {

        // The queue holds this renderer from construction on, before any callbacks are assigned,
        // so it may see the no-op defaults.
        backend.registerRenderer(this)
    }

    override fun addNewJob(document: IDocumentSettings): RenderJob {
        return backend.addNewJob(document)
    }

    override fun cancelAll() {
        backend.cancelAll()
    }

    override fun cancelJob(job: RenderJob) {
        backend.cancelJob(job)
    }

    /**
     * This list belongs to the queue. Every renderer on the same queue sees the same jobs.
     */
    override val jobs: LockableList<RenderJob>
        get() = backend.jobs
    override val isPaused: Boolean
        get() = backend.isPaused

    override fun pauseJob(job: RenderJob) {
        backend.pauseJob(job)
    }

    /**
     * This pauses the shared queue, not only jobs added through this renderer.
     */
    override fun pauseRendering() {
        backend.pauseRendering()
    }

    /**
     * Until this runs, the queue keeps this renderer registered.
     */
    override fun release() {
        backendInstance?.releaseRenderer(this)
    }

    override fun resumeJob(job: RenderJob) {
        backend.resumeJob(job)
    }

    override fun resumeRendering() {
        backend.resumeRendering()
    }


    companion object {
        /**
         * Only job errors get a default handler, which logs the job id under "IMGLY". The other
         * callbacks stay no-ops.
         */
        @JvmSynthetic
        internal fun obtain(
            onDone: () -> Unit = {},
            onJobError: (RenderJob, Throwable) -> Unit = { job, error ->
                Log.e("IMGLY", "Job ${job.id} failed", error)
            },
            onJobListChanged: (LockableList<RenderJob>) -> Unit = {},
            onJobProgressChanged: (RenderJob) -> Unit = {},
            onJobDone: (RenderJob) -> Unit = {}
        ): HeadlessRenderer {
            // apply runs after init, so callbacks are set only after the queue already holds the
            // renderer.
            return HeadlessRenderer().apply {
                this.onDone = onDone
                this.onJobDone = onJobDone
                this.onJobError = onJobError
                this.onJobListChanged = onJobListChanged
                this.onJobProgressChanged = onJobProgressChanged
            }
        }

    }
}
