package ly.img.android.pesdk.backend.operator.headless

import android.annotation.SuppressLint
import android.content.Context
import android.os.PowerManager
import ly.img.android.IMGLY

/**
 * A factory to create a [PowerManager.WakeLock].
 */
internal object WakeLockFactory : () -> PowerManager.WakeLock {
  /**
   * Create a reference counted [PowerManager.WakeLock].
   *
   * @return the created [PowerManager.WakeLock]
   */
  @SuppressLint("Wakelock")
  override fun invoke(): PowerManager.WakeLock {
    val systemService = IMGLY.getAppSystemService(Context.POWER_SERVICE) as PowerManager
    val newWakeLock = systemService
      .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RenderService_${System.currentTimeMillis()}")
    // With reference counting, each acquire needs its own release before the lock is freed.
    newWakeLock.setReferenceCounted(true)
    return newWakeLock
  }
}
