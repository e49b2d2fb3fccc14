/*
 * Retrofit declarations for changing and deleting the user identity record at one path. Each
 * returns a Response, so callers read the status code instead of catching an exception on an error
 * reply.
 */
package com.jalrovio.android.module.account.data.rest.service

import com.jalrovio.android.module.account.data.rest.model.AccountRequestBody
import com.jalrovio.android.module.account.data.rest.model.TsxAccount

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.Path

interface AccountService {

    @PATCH("identity/1/user/{userId}")
    suspend fun updateAccount(@Path(value = "userId", encoded = true) userId: String, @Body accountRequestBody: AccountRequestBody): Response<TsxAccount>

    /**
     * A null token leaves the Authorization header out, and userId is inserted without URL
     * encoding.
     */
    @DELETE("identity/1/user/{userId}")
    suspend fun deleteAccount(@Header("Authorization") token: String?, @Path(value = "userId", encoded = true) userId: String): Response<Unit>

}
