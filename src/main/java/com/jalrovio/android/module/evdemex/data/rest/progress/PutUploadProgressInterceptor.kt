/*
 * Replaces the body of requests tagged with a ProgressCallback by a ProgressRequestBody, so that
 * written upload bytes report progress; untagged requests pass through unchanged.
 */
package com.jalrovio.android.module.evdemex.data.rest.progress

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class PutUploadProgressInterceptor : Interceptor {

    private fun wrapRequest(request: Request, progressCallback: ProgressCallback): Request =
        request.newBuilder().put(ProgressRequestBody(request.body!!, progressCallback)).build()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val progressCallback = request.tag(ProgressCallback::class.java)
        return if (progressCallback != null) {
            chain.proceed(wrapRequest(request, progressCallback))
        } else {
            chain.proceed(request)
        }
    }
}
