/*
 * Builds one Retrofit client from the injected OkHttpClient and base URL, and offers account
 * deletion and update as cold flows. Each flow creates an AccountService and emits one result, and
 * nothing is sent until the flow is collected.
 */
package com.jalrovio.android.module.account.data.rest

import androidx.annotation.VisibleForTesting
import com.google.gson.GsonBuilder
import com.jalrovio.android.module.account.data.rest.model.AccountRequestBody
import com.jalrovio.android.module.account.data.rest.model.TsxAccount
import com.jalrovio.android.module.account.data.rest.service.AccountService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RestController(private val okHttpClient: OkHttpClient, private val baseUrl: String) {

    /**
     * Flows read this field when they are collected, so replacing it affects every later
     * collection.
     */
    @VisibleForTesting
    internal var retrofit:Retrofit = createRetrofitBuilder()

    private fun createRetrofitBuilder(): Retrofit {
        // Lenient mode lets Gson accept some malformed JSON that strict parsing rejects.
        val gson = GsonBuilder().setLenient().create()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
    }

    /**
     * runBlocking only builds the flow, so the HTTP call runs in the collector's context. It emits
     * true only for a 2xx status.
     */
    fun deleteAccount(token: String?, userId: String): Flow<Boolean> = runBlocking(Dispatchers.IO) {
        flow {
            val service = retrofit.create(AccountService::class.java)
            // A null token is passed as null; otherwise "abc" becomes "Bearer abc".
            val response = service.deleteAccount(token?.let { "Bearer $it" }, userId)
            emit(response.isSuccessful)
        }
    }

    fun updateAccount(userId: String, accountRequestBody: AccountRequestBody): Flow<TsxAccount> = runBlocking(Dispatchers.IO) {
        flow {
            val service = retrofit.create(AccountService::class.java)
            val response = service.updateAccount(userId, accountRequestBody)
            // A null body, which Retrofit returns for non-2xx responses, throws a
            // NullPointerException in the collector.
            emit(response.body()!!)
        }
    }
}
