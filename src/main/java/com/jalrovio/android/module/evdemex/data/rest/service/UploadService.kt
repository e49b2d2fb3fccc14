/*
 * Retrofit definitions for uploading a video: a POST opens an upload session, and a PUT sends the
 * file to a URL supplied by the caller.
 */
package com.jalrovio.android.module.evdemex.data.rest.service

import com.jalrovio.android.module.common.data.IgnoreGeneralErrorHandlingTag
import com.jalrovio.android.module.evdemex.data.rest.model.CreateUploadSessionRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.CreateUploadSessionResponse
import com.jalrovio.android.module.evdemex.data.rest.progress.ProgressCallback

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Tag
import retrofit2.http.Url

interface UploadService {

    @POST("evdemex/1/content/upload/session")
    suspend fun createUploadSession(@Body requestBody: CreateUploadSessionRequestBody, @Tag ignoreGeneralErrorHandlingTag: IgnoreGeneralErrorHandlingTag = IgnoreGeneralErrorHandlingTag()): Response<CreateUploadSessionResponse>

    @PUT
    suspend fun uploadVideo(@Url url: String, @Body file: RequestBody, @Tag progressCallback: ProgressCallback, @Tag ignoreGeneralErrorHandlingTag: IgnoreGeneralErrorHandlingTag = IgnoreGeneralErrorHandlingTag()): Response<Unit>
}
