/*
 * Subscriber that hands every ActivityLifeCycleEvent, together with the owner, to the static
 * j0_2.a.
 */
package app.terminations

import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import com.instabug.library.tracking.ActivityLifeCycleEvent
import com.instabug.terminations.j0_2

class ActivityEventAdapter(
    val owner: j0_2
) : Subscriber<ActivityLifeCycleEvent> {
    override fun onNewEvent(event: ActivityLifeCycleEvent) {
        j0_2.a(owner, event)
    }
}
