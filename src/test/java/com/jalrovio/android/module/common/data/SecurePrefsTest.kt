/*
 * Checks that a property delegated to SecurePrefsDelegate is stored by key, not per object. Each
 * new Session reads what another instance wrote, and writing null clears the value.
 */
package com.jalrovio.android.module.common.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurePrefsTest {

    private class Session {
        var token: String? by SecurePrefsDelegate("token")
    }

    @Test
    fun valuesWrittenThroughTheDelegateAreReadBackFromTheAppsSecurePrefs() {
        Session().token = "abc"
        assertEquals("abc", Session().token)
        Session().token = null
        assertEquals(null, Session().token)
    }
}
