package ly.img.android.pesdk.backend.model.state.manager

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import ly.img.android.pesdk.backend.model.state.manager.StateHandler.EventCallback

/**
 * Thread safe class for management of Callback and event listener.
 */
internal class EventCallbackHolder {
    val lock = ReentrantReadWriteLock()
    /**
     * The null key holds callbacks registered with an empty event array. They receive every event.
     */
    val callbacksByEvent = LinkedHashMap<String?, ArrayList<EventCallback>>()
    val eventsByCallback = LinkedHashMap<EventCallback, Array<String>>()

    /**
     * Adds the given callback for the given event
     */
    fun addCallback(callback: EventCallback, events: Array<String>) = lock.write {
        eventsByCallback[callback] = events
        if (events.isNotEmpty()) {
            events.forEach {
                callbacksByEvent.getOrPut(it) { arrayListOf() }.add(callback)
            }
        } else {
            callbacksByEvent.getOrPut(null) { arrayListOf() }.add(callback)
        }
    }

    /**
     * Removes the given callback from the event listening or from all if no event is given.
     */
    fun removeCallback(callback: EventCallback) = lock.write {
        val events = eventsByCallback.remove(callback)

        // Also covers a callback that was never added. Removing it from a list that does not
        // contain it changes nothing.
        if (events.isNullOrEmpty()) {
            callbacksByEvent[null]?.remove(callback)
        } else {
            events.forEach {
                callbacksByEvent[it]?.remove(callback)
            }
        }
    }

    /**
     * Calls the callbacks witch are registered for this event.
     */
    fun triggerEventCall(event: String, isRevert: Boolean) = lock.read {
        // Catch-all callbacks run before event-specific ones. Everything runs under the read lock,
        // so add and remove block until dispatch finishes.
        callbacksByEvent[null]?.forEach {
            it.onStateChanged(event, isRevert)
        }

        callbacksByEvent[event]?.forEach {
            it.onStateChanged(event, isRevert)
        }
    }
}
