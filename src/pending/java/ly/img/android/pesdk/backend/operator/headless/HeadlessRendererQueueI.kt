package ly.img.android.pesdk.backend.operator.headless

import ly.img.android.pesdk.backend.model.state.manager.IDocumentSettings
import ly.img.android.pesdk.utils.LockableList

/**
 * All job ids map to one render thread, and each callback forwards to every registered renderer.
 */
interface HeadlessRendererQueueI {
  /**
   * Add a [RenderJob] to the queue, that perform the render of the given source.
   *
   * @return the [RenderJob] that was added
   */
  fun addNewJob(document: IDocumentSettings): RenderJob

  /**
   * Cancel all jobs.
   */
  fun cancelAll()

  /**
   * Cancel the given [RenderJob].
   */
  fun cancelJob(job: RenderJob)

  /**
   * Returns `true` if the queue is paused.
   *
   * @see pauseRendering
   * @see resumeRendering
   */
  val isPaused: Boolean

  /**
   * Release the queue. The shared queue implementation throws UnsupportedOperationException
   * instead.
   */
  fun release()

  /**
   * Pause the render loop.
   *
   * @see resumeRendering
   */
  fun pauseRendering()

  /**
   * Resume the normal render loop after it was paused.
   *
   * @see pauseRendering
   */
  fun resumeRendering()

  /**
   * Get the list of [RenderJob]s in the queue.
   */
  val jobs: LockableList<RenderJob>

  /**
   * Pause the rendering of the given [RenderJob]
   *
   * @param job the job to pause render
   */
  fun pauseJob(job: RenderJob)

  /**
   * Resume the rendering of the given [RenderJob]
   *
   * @param job the job to resume render
   */
  fun resumeJob(job: RenderJob)

  /**
   * Called when all [RenderJob]s are done.
   */
  var onDone: () -> Unit

  /**
   * Called when a [RenderJob] was done successfully.
   */
  var onJobDone: (RenderJob) -> Unit

  /**
   * Called when a [RenderJob] was done with an error.
   */
  var onJobError: (RenderJob, Throwable) -> Unit

  /**
   * Called when the progress of a [RenderJob] changed.
   */
  var onJobProgressChanged: (RenderJob) -> Unit

  /**
   * Called when the list of jobs changed.
   */
  var onJobListChanged: (LockableList<RenderJob>) -> Unit
}
