package app.di

import com.jalrovio.android.app.App
import com.jalrovio.android.app.R
import com.jalrovio.android.app.data.rest.RestController
import com.jalrovio.android.app.notifications.NotificationsManager
import io.realm.kotlin.mongodb.App as RealmApp
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NotificationsManagerFactory(
    private val app: App,
    private val client: OkHttpClient
) : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each call builds a new REST controller on the shared client with the base URL setting. The Realm
     * app must already be registered in the scope, or resolution throws.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return NotificationsManager(
            app,
            RestController(client, app.getString(R.string.api_base_url)),
            scope.get<RealmApp>(),
        )
    }
}
