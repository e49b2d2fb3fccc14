/*
 * Keeps one shared queue of render jobs keyed by increasing ids, and passes job events on to the
 * registered HeadlessRenderer listeners. Under queueLock, jobs move between pendingIds and
 * pausedIds. The actual cancel, pause and resume work on each JobImp is posted as events onto the
 * GLThread held by renderThread. The first addNewJob creates and acquires that thread and posts
 * the render loop. pauseRendering and resumeRendering toggle a flag, and the loop is reposted at
 * most once until the next pause. onJobListChanged rebuilds the public job list from jobsById
 * before notifying listeners.
 */
package ly.img.android.pesdk.backend.operator.headless

import android.util.SparseArray
import androidx.annotation.AnyThread
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.opengl.egl.GLThread
import ly.img.android.pesdk.backend.model.state.manager.IDocumentSettings
import ly.img.android.pesdk.utils.CallSet
import ly.img.android.pesdk.utils.LockableList
import ly.img.android.pesdk.utils.LockableMutableList
import ly.img.android.pesdk.utils.SingletonReference
import s1.RenderLoopTask

internal class HeadlessRendererQueue private constructor() : HeadlessRendererQueueI {

  /**
   * Grows by one for each added job, so ids stay unique for this instance; cancelAll does not
   * reset it.
   */
  private var nextJobId: Int = 0
  override var onDone: () -> Unit = {
    for (rendererListener in renderers) {
      rendererListener.onDone()
    }
  }
  override var onJobDone: (RenderJob) -> Unit = {
    for (rendererListener in renderers) {
      rendererListener.onJobDone(it)
    }
  }
  override var onJobError: (RenderJob, Throwable) -> Unit = { job, error ->
    for (rendererListener in renderers) {
      rendererListener.onJobError(job, error)
    }
  }
  override var onJobProgressChanged: (RenderJob) -> Unit = {
    for (rendererListener in renderers) {
      rendererListener.onJobProgressChanged(it)
    }
  }
  /**
   * Copies jobsById into jobList in ascending id order before notifying listeners, so jobList
   * reflects the current jobs; the passed list is forwarded unchanged.
   */
  override var onJobListChanged: (LockableList<RenderJob>) -> Unit = {
    jobList.withLock {
      clear()
      for (index in 0 until jobsById.size()) {
        add(jobsById.valueAt(index))
      }
    }

    for (rendererListener in renderers) {
      rendererListener.onJobListChanged(it)
    }
  }

  private var renderingPaused = false
  private val queueLock = ReentrantLock(true)
  private val jobsById = SparseArray<JobImp>()
  private val threadStarted = AtomicBoolean(false)
  private val resumeQueued = AtomicBoolean(false)
  private val pendingIds = LinkedList<Int>()
  private val pausedIds = LinkedList<Int>()
  private val jobList = LockableMutableList<RenderJob>()
  private val renderers = CallSet<HeadlessRenderer>()
  private val wakeLock by lazy(WakeLockFactory)

  /**
   * The second lambda stores the thread's shutdownForResume result, and the third builds and
   * starts a new GLThread from the latest stored resumeInfo.
   */
  internal val renderThread: SingletonReference<GLThread> = SingletonReference(
    ThreadStoppedCheck,
    {
      resumeInfo = it.shutdownForResume()
    },
    {
      GLThread(resumeInfo, true).apply { start() }
    })
  private var resumeInfo = GLThread.ResumeInfo()
  private val renderLoop = RenderLoopTask(this, 3)


  /**
   * Drops the task silently when no valid render thread exists.
   */
  private fun queueRenderTask(runnable: () -> Unit) {
    renderThread.ifExistsAndValid
      ?.queueEvent(runnable)
  }

  override val jobs: LockableList<RenderJob> get() = jobList
  override val isPaused: Boolean get() = renderingPaused

  @AnyThread
  override fun addNewJob(document: IDocumentSettings): RenderJob {
    val thread = renderThread
    queueLock.withLock {
      val jobId = nextJobId++
      val newJob = JobImp(jobId, document)
      jobsById.append(jobId, newJob)
      pendingIds.add(jobId)
      thread.create()
      // Only the first job ever added starts the render loop; later calls rely on the loop already
      // queued or on resumeRendering.
      if (threadStarted.compareAndSet(false, true)) {
        thread.acquire()
        thread.value.queueEvent(renderLoop)
      }
      onJobListChanged(jobList)
      return newJob
    }
  }

  @AnyThread
  override fun cancelAll() = queueLock.withLock {
    // Cloned before clearing so that the render thread still cancels every job that was present at
    // this point.
    val list = jobsById.clone()
    queueRenderTask {
      for (index in 0 until list.size()) {
        val job = list.valueAt(index)
        job.cancel()
      }
    }

    jobsById.clear()
    pendingIds.clear()
    pausedIds.clear()
    onJobListChanged(jobList)
  }

  @AnyThread
  override fun cancelJob(job: RenderJob) {
    queueLock.withLock {
      val cancelled: JobImp? = jobsById[job.id]
      jobsById.remove(job.id)
      pendingIds.remove(job.id)
      pausedIds.remove(job.id)
      cancelled
    }?.let {
      queueRenderTask(CancelJobAction(it))
    }

    // Listeners are notified while the lock is held again.
    queueLock.withLock { onJobListChanged(jobList) }
  }

  @AnyThread
  override fun pauseJob(job: RenderJob) = queueLock.withLock {
    // Only pending jobs can be paused; a job that is unknown or already paused is ignored.
    if (pendingIds.remove(job.id)) {
      pausedIds.add(job.id)
      val paused = jobsById[job.id]

      queueRenderTask {
        paused.pause()
      }
    }
  }

  @AnyThread
  override fun pauseRendering() {
    renderingPaused = true
    // The next resumeRendering queues the render loop again.
    resumeQueued.set(false)
  }

  internal fun registerRenderer(listener: HeadlessRenderer) {
    renderers.add(listener)
  }

  internal fun releaseRenderer(listener: HeadlessRenderer) {
    renderers.remove(listener)
  }


  @AnyThread
  override fun resumeJob(job: RenderJob) = queueLock.withLock {
    // Mirrors pauseJob: only paused jobs move back to pending.
    if (pausedIds.remove(job.id)) {
      pendingIds.add(job.id)
      val resumed = jobsById[job.id]

      queueRenderTask {
        resumed.resume()
      }
    }
  }

  @AnyThread
  override fun resumeRendering() {
    renderingPaused = false
    // avoid multiple calls of renderLoop in the queue
    if (resumeQueued.compareAndSet(false, true)) {
      renderThread.value.queueEvent(renderLoop)
    }
  }

  override fun release() = throw UnsupportedOperationException()

  companion object {
    internal val instance: HeadlessRendererQueue get() = singleton.value
    private val singleton = SingletonReference(factory = ::HeadlessRendererQueue)
  }

}
