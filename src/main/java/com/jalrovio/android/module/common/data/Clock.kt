/*
 * Corrects device time using the server's HTTP date header. An OkHttp interceptor records how far
 * the device clock runs ahead of the server, and every time getter subtracts that offset. The
 * offset stays zero until a response with a parseable date header passes through an installed
 * interceptor.
 */
package com.jalrovio.android.module.common.data

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import timber.log.Timber

/**
 * Provides a simple clock that uses the server time from response "date" headers to adjust
 * the device time.
 */
class Clock {

    private var serverOffset: Long = 0

    @SuppressLint("SimpleDateFormat")
    fun createInterceptor() = Interceptor { chain ->
        chain.proceed(chain.request()).also {
            it.header("date")?.let { dateHeader ->
                try {
                    val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.ENGLISH)
                    format.parse(dateHeader)?.let { date ->
                        val serverTimeMs = date.time
                        val currentTimeMs = System.currentTimeMillis()
                        // The offset is positive when the device is ahead; for example, device
                        // 10,000 and server 7,000 give 3,000.
                        serverOffset = currentTimeMs - serverTimeMs
                    }
                } catch (ex: Throwable) {
                    // A bad header is only logged, so the previous offset stays in use.
                    Timber.e(ex)
                }
            }
        }
    }

    val time: Long get() = System.currentTimeMillis() - serverOffset

    val date: Date get() = Date(time)

    val systemOffsetDateTime: OffsetDateTime
        get() = OffsetDateTime.ofInstant(
            Instant.ofEpochMilli(time),
            ZoneId.systemDefault()
        )
}
