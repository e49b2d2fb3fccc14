/*
 * Retrofit definition for posting a challenge entry; the suspend call returns the raw Response, so
 * HTTP error statuses arrive as values rather than exceptions.
 */
package com.jalrovio.android.module.evdemex.data.rest.service

import com.jalrovio.android.module.evdemex.data.rest.model.SubmitChallengeRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.SubmitChallengeResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ChallengeService {

    @POST("evdemex/1/challenge/entry")
    suspend fun submitChallenge(@Body submitChallengeRequest: SubmitChallengeRequestBody): Response<SubmitChallengeResponse>
}
