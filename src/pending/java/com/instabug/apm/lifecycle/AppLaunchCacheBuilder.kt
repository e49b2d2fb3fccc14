/*
 * Builds an app-launch cache entry from the launch stages stored in a repository. The launch type
 * decides how the start time, duration and attributes are filled in. buildCacheEntry first
 * requires an activity-start stage. For "cold", "warm" or "hot" it then picks the stages that
 * bound the duration and calls the companion helpers. The attribute helpers build on each other:
 * activity attributes extend the hot-launch ones, and cold launches add app-creation keys on top.
 * A stage that was not recorded is written as "0" in the attributes.
 */
package com.instabug.apm.lifecycle

import com.instabug.apm.cache.model.AppLaunchCacheEntry
import com.instabug.apm.model.LaunchStageData
import com.instabug.apm.model.LaunchStageType
import com.instabug.apm.model.LaunchStageType.ACTIVITY_CREATION
import com.instabug.apm.model.LaunchStageType.ACTIVITY_START
import com.instabug.apm.model.LaunchStageType.APP_CREATION

internal class AppLaunchCacheBuilder : AppLaunchCacheFactory {

    override fun buildCacheEntry(
        screenName: String,
        type: String,
        appLaunchDataRepository: AppLaunchDataRepository
    ): AppLaunchCacheEntry? {
        // Every later lookup reads this map, keyed by stage type, instead of the repository's
        // stages.
        val stagesMap = appLaunchDataRepository.appLaunchStages.toMap()
        // No launch type can end its duration without an activity-start stage, so no entry is
        // built and the caller gets null.
        if (stagesMap[ACTIVITY_START] == null) {
            return null
        }
        val cacheEntry = AppLaunchCacheEntry()
        cacheEntry.setName(screenName)
        cacheEntry.setType(type)

        // A type that matches no branch leaves an entry with only its name and type set.
        when (type) {
            "warm" -> {
                val activityCreationStageData = stagesMap[ACTIVITY_CREATION]
                val activityStartStageData = stagesMap[ACTIVITY_START]
                // A warm launch runs from activity creation to the end of activity start; if the
                // creation stage is missing, the start time and duration stay unset.
                fillDurations(cacheEntry, activityCreationStageData, activityStartStageData)
                cacheEntry.setAttributes(buildActivityAttributes(stagesMap, appLaunchDataRepository))
            }

            "hot" -> {
                val activityStartStageData = stagesMap[ACTIVITY_START]
                // The same stage is passed as both bounds, so the duration is that stage's own end
                // minus its start.
                fillDurations(cacheEntry, activityStartStageData, activityStartStageData)
                cacheEntry.setAttributes(buildHotLaunchAttributes(stagesMap, appLaunchDataRepository))
            }

            "cold" -> {
                val appCreationStageData = stagesMap[APP_CREATION]
                val activityStartStageData = stagesMap[ACTIVITY_START]

                // A cold launch runs from app creation to the end of activity start.
                fillDurations(cacheEntry, appCreationStageData, activityStartStageData)

                val attributes = buildActivityAttributes(stagesMap, appLaunchDataRepository).apply {
                    // The app-creation keys are added only for cold launches, and each falls back
                    // to "0" when that stage was not recorded.
                    put("ap_on_c_mus_st", appCreationStageData?.getStartTimeStampMicro()?.toString() ?: "0")
                    put("ap_on_c_mus", appCreationStageData?.getDurationMicro()?.toString() ?: "0")
                }

                cacheEntry.setAttributes(attributes)
            }
        }
        return cacheEntry
    }

    companion object {

        // Start time comes from the first stage, duration spans from its start to the end of the last stage
        private fun fillDurations(
            cacheEntry: AppLaunchCacheEntry,
            startData: LaunchStageData?,
            endData: LaunchStageData?,
        ) {
            // Both bounds are needed; if either is null, the entry keeps the start time and
            // duration it already had.
            if (startData != null && endData != null) {
                cacheEntry.setStartTime(startData.getStartTimeStampMicro())
                // Example: a start stage that begins at 1000 and an end stage that ends at 4500
                // give a duration of 3500.
                cacheEntry.setDuration(endData.getEndTimeMicro() - startData.getStartTimeMicro())
            }
        }

        private fun buildHotLaunchAttributes(
            stages: Map<LaunchStageType, LaunchStageData>,
            appLaunchDataRepository: AppLaunchDataRepository
        ): HashMap<String, String> {
            val attributes = hashMapOf<String, String>()

            val activityStartStageData = stages[ACTIVITY_START]
            // The "0" fallback applies only if this helper is reached without an activity-start
            // stage, which buildCacheEntry prevents.
            attributes["ac_on_st_mus_st"] =
                (activityStartStageData?.getStartTimeStampMicro() ?: 0L).toString()
            attributes["ac_on_st_mus"] =
                (activityStartStageData?.getDurationMicro() ?: 0L).toString()

            // Because the activity helper builds on this one, warm and cold entries also get this
            // key when the early-end flag is set.
            if (appLaunchDataRepository.isEndAppLaunchCalledEarly()) {
                attributes["eal_mus"] = "0"
            }

            return attributes
        }

        private fun buildActivityAttributes(
            stages: Map<LaunchStageType, LaunchStageData>,
            appLaunchDataRepository: AppLaunchDataRepository
        ): HashMap<String, String> {

            // Starting from the hot-launch map gives warm and cold entries the activity-start keys
            // too, before the activity-creation keys are added.
            val attributes = buildHotLaunchAttributes(stages, appLaunchDataRepository)
            val activityCreationStageData = stages[ACTIVITY_CREATION]
            attributes["ac_on_c_mus_st"] =
                (activityCreationStageData?.getStartTimeStampMicro() ?: 0L).toString()
            attributes["ac_on_c_mus"] =
                (activityCreationStageData?.getDurationMicro() ?: 0L).toString()
            return attributes
        }
    }
}
