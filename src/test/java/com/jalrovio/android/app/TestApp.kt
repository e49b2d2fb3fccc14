package com.jalrovio.android.app

import keystore.AndroidKeyStoreProvider
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * Robolectric takes this in place of [App] by its name: the real start on a host with the Keystore
 * stand-in, with Koin stopped after each test so the next test's App can start it again.
 */
class TestApp : App(), TestLifecycleApplication {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        // Before the App's clients (Segment, Auth0) can fix the JVM's trust store without the stand-in's certificate.
        stubs.server.BackendServer.trustOwnCertificate()
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}
    override fun prepareTest(test: Any) {}
    override fun afterTest(method: Method) = stopKoin()
}
