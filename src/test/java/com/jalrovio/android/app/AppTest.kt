/*
 * Checks that Robolectric runs the App, which TestApp subclasses, and that Koin has started:
 * resolving Clock from the global container throws when it has not.
 */
package com.jalrovio.android.app

import androidx.test.core.app.ApplicationProvider
import com.jalrovio.android.module.common.data.Clock
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun appStartsKoinWithItsModules() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is App)
        GlobalContext.get().get<Clock>()
    }
}
