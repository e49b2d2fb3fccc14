/*
 * Returns the Realm user id App holds on each call, possibly null.
 */
package app.di

import com.jalrovio.android.app.App

class RealmUserIdProvider(private val app: App): Function0<String?> {
    override fun invoke(): String? {
        return app.getRealmUserId()
    }
}
