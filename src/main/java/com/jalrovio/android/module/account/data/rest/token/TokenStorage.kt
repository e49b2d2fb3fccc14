/*
 * Holds the access and refresh tokens in secure preferences and wipes both together.
 */
package com.jalrovio.android.module.account.data.rest.token

import android.content.SharedPreferences

import com.jalrovio.android.module.common.data.SecurePrefs
import com.jalrovio.android.module.common.data.SecurePrefsDelegate

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import timber.log.Timber

class TokenStorage : KoinComponent {

    var accessToken: String? by SecurePrefsDelegate("accessToken")

    var refreshToken: String? by SecurePrefsDelegate("refreshToken")

    fun clear(commit: Boolean = false) {
        try {
            // These keys must match the delegate names above, and writing null removes each entry.
            val editor: SharedPreferences.Editor = get<SecurePrefs>().instance.edit()
            editor.putString("accessToken", null)
            editor.putString("refreshToken", null)
            // commit writes synchronously and apply writes in the background; any error is only
            // logged as a warning.
            if (commit) editor.commit() else editor.apply()
        } catch (e: Throwable) {
            Timber.w(e)
        }
    }

}
