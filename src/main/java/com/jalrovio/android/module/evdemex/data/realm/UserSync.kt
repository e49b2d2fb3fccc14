/*
 * Collects the user flow, skipping consecutive equal users, and hands each change to a
 * UserCollector. invoke suspends until the user flow completes.
 */
package com.jalrovio.android.module.evdemex.data.realm

import com.jalrovio.android.module.common.data.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class UserSync(
    private val userFlow: Flow<User?>,
    private val service: RealmService,
    private val onUserChanged: (String, String, List<String>) -> Unit,
    private val onRealmReady: () -> Unit
) {
    suspend operator fun invoke() {
        userFlow.distinctUntilChanged()
            .collect(UserCollector(service, onUserChanged, onRealmReady))
    }
}
