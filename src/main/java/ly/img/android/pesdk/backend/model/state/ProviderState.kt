package ly.img.android.pesdk.backend.model.state

import androidx.annotation.MainThread
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.WeakCallSet

/**
 * State to announce updates of the smart sticker providers.
 *
 * Use [updateProvider] with the provider's name, so all registered [OnProviderUpdate] listeners are notified.
 */
open class ProviderState: ImglyState() {
  private val updateMap: UpdateMap =
    UpdateMap()

  @Suppress("unused")
  @ImglyEvents
  object Event {
    const val WEATHER_PROVIDER_UPDATE = "SmartStickerConfig.WEATHER_PROVIDER_UPDATE"
  }

  companion object {
    const val WEATHER_PROVIDER_NAME = "WeatherProvider"
  }

  @Suppress("unused")
  fun interface OnProviderUpdate {
    /** Called when a smart sticker provider is updated.
     * @param providerName the updated provider's name
     */
    fun onProviderUpdate(providerName: String)
  }

  class UpdateMap : WeakCallSet<OnProviderUpdate>() {
      internal fun onProviderUpdate(providerName: String) {
        object : ThreadUtils.MainThreadRunnable() {
            @MainThread
            override fun run() {
                for (update in this@UpdateMap) {
                    update.onProviderUpdate(providerName)
                }
            }
        }()
      }
  }


  @Suppress("unused")
  val updateListener: UpdateMap
    get() = updateMap

  /** Register a new [OnProviderUpdate] listener */
  fun addProviderUpdateListener(listener: OnProviderUpdate) {
    updateMap.add(listener)
  }
  /** Removes a [OnProviderUpdate] listener */
  fun removeProviderUpdateListener(listener: OnProviderUpdate) {
    updateMap.remove(listener)
  }

  /** Use this method to trigger
   * - the [Event.WEATHER_PROVIDER_UPDATE] event for the weather provider
   * - and also update all registered [OnProviderUpdate] listener.
   *
   * The listeners are notified on the main thread.
   *
   * @param providerName the provider to be updated
   */
  fun updateProvider(providerName: String) {
    if (providerName == WEATHER_PROVIDER_NAME) {
      dispatchEvent(Event.WEATHER_PROVIDER_UPDATE)
    }
    updateMap.onProviderUpdate(providerName)
  }
}
