/*
 * Runs an image request through the loader's full interceptor chain, starting at index 0, with the
 * request serving as both the initial and current request.
 */
package app.image

import android.graphics.Bitmap
import coil.EventListener
import coil.RealImageLoader
import coil.intercept.RealInterceptorChain
import coil.request.ImageRequest
import coil.size.Size

internal suspend fun ImageRequest.proceedChain(
  imageLoader: RealImageLoader,
  size: Size,
  eventListener: EventListener,
  cachedValue: Bitmap?
): Any? {
  // isPlaceholderCached is true only when a cached bitmap was passed in.
  return RealInterceptorChain(
    initialRequest = this,
    interceptors = imageLoader.interceptors,
    index = 0,
    request = this,
    size = size,
    eventListener = eventListener,
    isPlaceholderCached = cachedValue != null
  ).proceed(this)
}
