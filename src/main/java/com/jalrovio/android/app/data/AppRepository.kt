/*
 * Supplies the home-screen configuration from a Realm-backed service and stores dismissed banner
 * ids in shared preferences. homeScreenConfiguration turns each published schedule list into
 * HomeScreenConfiguration values. For every new list it starts an ActiveConfigurationFlow, which
 * emits the configuration active at the clock's current time and then sleeps until the next future
 * schedule boundary. Banner ids are kept as one string set in the "appSharedPrefs" file.
 */
package com.jalrovio.android.app.data

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.jalrovio.android.app.data.realm.RealmService
import com.jalrovio.android.app.data.realm.toHomeScreenConfiguration
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.StartEndScheduleItem
import com.jalrovio.android.module.common.data.StartScheduleItem
import com.jalrovio.android.module.common.data.User
import io.realm.kotlin.mongodb.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

private const val BANNER_IDS_PREF_KEY = "bannerIds"

@OptIn(ExperimentalCoroutinesApi::class)
class AppRepository(realmApp: App, userFlow: Flow<User?>, val clock: Clock) {

    private class ActiveConfigurationFlow(
        private val schedules: List<HomeScreenConfiguration>,
        private val repository: AppRepository
    ) {
        // Emits the currently active configuration, then waits until the next schedule boundary.
        fun asFlow(): Flow<HomeScreenConfiguration?> = flow {
            while (true) {
                // Earliest future start or end across all schedules, or null if none is ahead;
                // e.g. a window from 100 to 200 with the clock at 150 gives 200.
                val changeTimes =
                    schedules
                        .flatMap { configuration ->
                            when (val schedule = configuration.schedule) {
                                is StartEndScheduleItem -> {
                                    listOf(
                                        schedule.start.toInstant().toEpochMilli(),
                                        schedule.end.toInstant().toEpochMilli()
                                    )
                                }

                                is StartScheduleItem -> listOf(schedule.start.toInstant().toEpochMilli())
                                else -> listOf()
                            }
                        }
                        .filter {
                            it > repository.clock.time
                        }
                        .minOrNull()

                // The lowest priority wins, with null treated as 0; ties go to the most recently
                // updated configuration, because epoch seconds are negated.
                val activeConfiguration = schedules
                    .filter {
                        // Start-end windows include their start and exclude their end; a
                        // start-only schedule counts only once the clock is strictly past its
                        // start.
                        when (val schedule = it.schedule) {
                            is StartEndScheduleItem -> {
                                schedule.start.toInstant().toEpochMilli() <= repository.clock.time && schedule.end.toInstant().toEpochMilli() > repository.clock.time
                            }

                            is StartScheduleItem -> {
                                schedule.start.toInstant().toEpochMilli() < repository.clock.time
                            }

                            else -> false
                        }
                    }
                    .sortedWith(
                        compareBy<HomeScreenConfiguration>(
                            { it.schedule.priority ?: 0 },
                            { -it.updatedAt.toEpochSecond() }
                        )
                    )
                    .firstOrNull()

                emit(activeConfiguration)

                // With no boundary ahead the emitted value cannot change, so the flow completes.
                if (changeTimes == null) {
                    break
                }

                // Waits exactly until the next boundary, then re-evaluates from the top of the
                // loop.
                delay(changeTimes - repository.clock.time)
            }
        }
    }

    /**
     * The property is a var, so the service instance can be replaced, and its getter is annotated
     * for test access.
     */
    @get:VisibleForTesting
    var realmService = RealmService(realmApp, userFlow)

    fun realmErrors() = realmService
        .realmErrors()

    fun homeScreenConfiguration(): Flow<HomeScreenConfiguration?> {
        return realmService
            .streamPublishSchedule()
            .map { schedules ->
                schedules.mapNotNull {
                    it.toHomeScreenConfiguration()
                }
            }
            .transformLatest {
                // transformLatest cancels the running timer loop whenever a new schedule list
                // arrives, so only the latest list drives emissions.
                emitAll(ActiveConfigurationFlow(it, this@AppRepository).asFlow())
            }
            .flowOn(Dispatchers.Default)
    }

    fun resetRealm(app: App) {
        realmService.reset(app)
    }

    fun retrieveBannerIds(context: Context): Set<String> {
        val sharedPreferences =
            context.getSharedPreferences("appSharedPrefs", Context.MODE_PRIVATE)
        return sharedPreferences.getStringSet(
            BANNER_IDS_PREF_KEY,
            null
        ) ?: emptySet()
    }

    fun storeDismissedBannerId(id: String, context: Context) {
        val prefs =
            context.getSharedPreferences("appSharedPrefs", Context.MODE_PRIVATE)
        // A missing set becomes empty; adding an id already present leaves the set unchanged.
        val newIds = (prefs.getStringSet(BANNER_IDS_PREF_KEY, null).orEmpty()) + id
        val editor = prefs.edit()
        editor.putStringSet(BANNER_IDS_PREF_KEY, newIds)
        editor.apply()
    }

}
