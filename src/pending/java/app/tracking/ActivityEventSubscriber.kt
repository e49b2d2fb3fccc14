/*
 * Subscriber that interprets each event by kind. Kind 0 requires an ActivityLifeCycleEvent and a
 * FirstForegroundTimeTracker target. Any other kind requires an IBGSdkCoreEvent and a SurveyPlugin
 * target, and both are passed to SurveyPlugin.c.
 */
package app.tracking

import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import com.instabug.library.tracking.ActivityLifeCycleEvent
import com.instabug.survey.SurveyPlugin

class ActivityEventSubscriber<T>(
    val target: Any?,
    val kind: Int
) : Subscriber<T> {
    override fun onNewEvent(event: T) {
        // kind 0 counts foreground activities, any other kind forwards core events to the survey plugin
        when (kind) {
            0 -> (target as FirstForegroundTimeTracker).run {
                when (event as ActivityLifeCycleEvent) {
                    ActivityLifeCycleEvent.STARTED -> {
                        // STARTED adds one and STOPPED removes one, so two starts and one stop
                        // leave 1; other events change nothing.
                        activityCount++

                        val currentTimeMillis = System.currentTimeMillis()

                        // Only the first start sets the time; later starts keep the earliest
                        // value.
                        if (firstFGTime == null) {
                            firstFGTime = currentTimeMillis
                        }
                    }

                    ActivityLifeCycleEvent.STOPPED -> {
                        activityCount--
                    }

                    else -> Unit
                }
            }

            else -> SurveyPlugin.c(target as SurveyPlugin, event as IBGSdkCoreEvent)
        }
    }
}
