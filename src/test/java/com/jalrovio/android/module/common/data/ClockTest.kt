/*
 * Checks that Clock's OkHttp interceptor takes the time from a response's date header. A second
 * interceptor answers every call locally, so no network is used. Because it is added after Clock's
 * interceptor, Clock sees the fabricated response on its way back.
 */
package com.jalrovio.android.module.common.data

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

class ClockTest {

    /**
     * The date header is added only when one is given. Every response is an empty 200.
     */
    private fun clientAnswering(dateHeader: String?, clock: Clock) = OkHttpClient.Builder()
        .addInterceptor(clock.createInterceptor())
        .addInterceptor(Interceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .apply { dateHeader?.let { header("date", it) } }
                .body("".toResponseBody()).build()
        })
        .build()

    private fun call(client: OkHttpClient) =
        client.newCall(Request.Builder().url("http://127.0.0.1/").build()).execute().close()

    @Test
    fun serverDateHeaderCorrectsTheTime() {
        val clock = Clock()
        // The date is formatted in GMT with English day and month names, in the style of an HTTP
        // date header.
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }
        // The time is an hour behind the device clock, so clock.time can only match it if the
        // header, not the device clock, drives the value.
        val hourAgo = System.currentTimeMillis() - 3_600_000
        call(clientAnswering(format.format(Date(hourAgo)), clock))
        // The 2 s slack covers the milliseconds the header drops and the time that passes during
        // the call.
        assertTrue(abs(clock.time - hourAgo) < 2_000)

        // A header that doesn't parse keeps the last offset.
        call(clientAnswering("not a date", clock))
        assertTrue(abs(clock.time - hourAgo) < 2_000)
    }
}
