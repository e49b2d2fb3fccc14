package ly.img.android.pesdk.backend.operator.headless

/**
 * Simple action to cancel a [JobImp]
 */
internal class CancelJobAction(private val job: JobImp) : () -> Unit {
  /**
   * This is a named callable, so a cancel can be queued as a render-thread event.
   */
  override fun invoke() = job.cancel()
}
