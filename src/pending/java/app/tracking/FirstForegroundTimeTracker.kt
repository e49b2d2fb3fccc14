/*
 * Tracks started-minus-stopped activities and the time of the first start, fed by
 * ActivityEventSubscriber kind 0 from CurrentActivityLifeCycleEventBus. Nothing is counted until
 * a() subscribes.
 */
package app.tracking

import com.instabug.library.core.eventbus.CurrentActivityLifeCycleEventBus
import com.instabug.library.core.eventbus.eventpublisher.IBGDisposable
import com.instabug.library.core.eventbus.instabugeventbus.InstabugEventBus
import com.instabug.library.tracking.ActivityLifeCycleEvent
import com.instabug.library.tracking.FirstFGTimeProvider
import com.instabug.library.tracking.s0_2

class FirstForegroundTimeTracker : s0_2, FirstFGTimeProvider {
    var subscription: IBGDisposable? = null
    /**
     * Stays null until a STARTED event arrives after subscribing.
     */
    override var firstFGTime: Long? = null
    var activityCount: Int = 0
    val eventBus: InstabugEventBus<ActivityLifeCycleEvent> = CurrentActivityLifeCycleEventBus

    override fun getCount(): Int = activityCount

    override fun a() {
        // Repeated calls return early, so there is one subscription and each event is counted
        // once.
        if (subscription != null) return
        subscription = eventBus.subscribe(ActivityEventSubscriber(this, 0))
    }
}
