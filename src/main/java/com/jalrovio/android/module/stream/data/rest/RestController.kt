/*
 * Sends feedback and reactions through one Retrofit client built from the injected OkHttpClient
 * and base URL with a lenient Gson converter. Each call returns a cold Flow that makes its request
 * only when collected and emits whether the response succeeded.
 */
package com.jalrovio.android.module.stream.data.rest

import androidx.annotation.VisibleForTesting
import com.google.gson.GsonBuilder
import com.jalrovio.android.module.stream.data.rest.service.StreamService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

class RestController(
        private val okHttpClient: OkHttpClient,
        private val baseUrl: String,
) {

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var retrofit = createRetrofitBuilder()

    private fun createRetrofitBuilder() = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .client(okHttpClient)
            .build()

    /**
     * runBlocking returns as soon as the flow exists, so the request runs in the collector's
     * coroutine; network errors reach the collector, not false. The email is trimmed, the comment
     * is not.
     */
    fun submitFeedback(
            emailAddress: String,
            comment: String,
    ): Flow<Boolean> = runBlocking(Dispatchers.IO) {
            flow {
                retrofit.create<StreamService>().submitFeedback(
                        SubmitFeedbackBody(emailAddress.trim(), comment)).also {
                    emit(it.isSuccessful) }
            }
    }

    /**
     * Posts the reaction for the schedule id on each collection.
     */
    fun submitReaction(reaction: String, scheduleId: String): Flow<Boolean> = runBlocking(Dispatchers.IO) {
            flow {
                retrofit.create<StreamService>().submitReaction(
                        scheduleId, SubmitReactionBody(reaction)).also {
                    emit(it.isSuccessful)
            }
        }
    }
}
