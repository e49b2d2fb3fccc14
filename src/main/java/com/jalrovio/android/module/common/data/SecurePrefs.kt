/*
 * Lazily creates one encrypted SharedPreferences per SecurePrefs object, with AES-256 key and
 * value encryption under a master key kept in the Android keystore. Later reads return that same
 * cached instance.
 */
package com.jalrovio.android.module.common.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * Provides access to encrypted shared preferences.
 */
class SecurePrefs(val context: Context) {

    private var sharedPrefs: SharedPreferences? = null

    val instance: SharedPreferences
        /**
         * Synchronized so that concurrent first reads create the preferences only once.
         */
        @Synchronized get() {
        if (sharedPrefs == null) {
            val keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
            val masterKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec)
            sharedPrefs = EncryptedSharedPreferences.create(
                "tsx_secure_prefs",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
        // Non-null here because the branch above assigns it whenever it was unset.
        return sharedPrefs!!
    }
}
