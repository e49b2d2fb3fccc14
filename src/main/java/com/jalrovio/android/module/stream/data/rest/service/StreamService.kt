/*
 * Retrofit API with two POST calls: feedback, and a reaction for one schedule. Both return the raw
 * Response, so callers check the status themselves.
 */
package com.jalrovio.android.module.stream.data.rest.service

import com.jalrovio.android.module.stream.data.rest.SubmitFeedbackBody
import com.jalrovio.android.module.stream.data.rest.SubmitReactionBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

internal interface StreamService {

    @POST("/stream/1/feedback")
    suspend fun submitFeedback(@Body submitFeedbackBody: SubmitFeedbackBody): Response<Unit>

    /**
     * encoded = true puts scheduleId into the path exactly as given, without URL-encoding.
     */
    @POST("/stream/1/schedule/{scheduleId}/reaction")
    suspend fun submitReaction(
        @Path(value = "scheduleId", encoded = true)
        scheduleId: String,
        @Body
        submitReactionBody: SubmitReactionBody,
    ): Response<Unit>
}
