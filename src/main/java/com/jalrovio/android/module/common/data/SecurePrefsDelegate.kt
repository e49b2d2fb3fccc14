/*
 * Backs a nullable String property with one key of the injected SecurePrefs store; the optional
 * callback receives each value read or assigned.
 */
package com.jalrovio.android.module.common.data

import androidx.core.content.edit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SecurePrefsDelegate<R>(private val prefKey: String, private val changeCallback: ((String?) -> Unit)? = null): ReadWriteProperty<R, String?>, KoinComponent {

    private val securePrefsLazy = inject<SecurePrefs>()

    override fun getValue(thisRef: R, property: KProperty<*>): String? {
        // Any failure, including resolving SecurePrefs, returns null without logging and skips the
        // callback.
        return try {
            securePrefsLazy.value.instance.getString(prefKey, null).also { changeCallback?.invoke(it) }
        }
        catch (e: Throwable){
            /*do nothing*/
            null
        }
    }

    override fun setValue(thisRef: R, property: KProperty<*>, value: String?) {
        // Invoked before writing, so the callback sees the value even if the write fails.
        changeCallback?.invoke(value)
        try {
            securePrefsLazy.value.instance.edit {
                putString(prefKey, value)
            }
        }
        catch (e: Throwable){
            Timber.w(e)
        }
    }

}
