/*
 * Delivers named events to registered objects. `register` looks up a per-class
 * `EventAccessorCollection`, which is cached in the companion and shared by every dispatcher. It
 * then wraps the object in an `EventCallWrapper` and adds that wrapper to the `EventCaller` of
 * each event it handles, in its sync, main-thread and worker lists. `triggerEventCall` records the
 * event name in the `triggeredEvents` set, which is passed to every wrapper, and then has that
 * event's caller run all its calls. `unregister` drops and releases the wrapper.
 */
package ly.img.android.pesdk.backend.model.state.manager

import androidx.annotation.Keep

import java.util.HashMap
import java.util.HashSet
import java.util.WeakHashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlin.concurrent.write

import ly.img.android.pesdk.annotations.EventDispatcher
import ly.img.android.pesdk.backend.model.EventAccessorInterface
import ly.img.android.pesdk.backend.model.EventSetInterface
import ly.img.android.sdk.IMGLYEventAccessors

@EventDispatcher
class ImglyEventDispatcher @Keep constructor(private val stateHandler: StateHandler) :
    EventHandlerInterface {
    /**
     * Fair lock that guards `wrappers` and `triggeredEvents`; waiting threads acquire it roughly
     * in arrival order.
     */
    private val eventLock: Lock = ReentrantLock(true)
    /**
     * One set instance is handed by reference to every wrapper this dispatcher creates, so names
     * added here are visible to all of them.
     */
    private val triggeredEvents: HashSet<String> = HashSet()
    private val callers: HashMap<String, EventCaller> = HashMap()
    private val callersLock = ReentrantReadWriteLock()
    /**
     * The read lock is released before the write lock is taken, because a `ReentrantReadWriteLock`
     * cannot upgrade read to write. `getOrPut` under the write lock then keeps one caller per
     * identifier even if two threads miss the read at once.
     */
    private fun getEventCaller(identifier: String): EventCaller {
        callersLock.read {
            callers[identifier]?.let {
                return it
            }
        }

        return callersLock.write {
            callers.getOrPut(identifier) {
                EventCaller(identifier)
            }
        }
    }

    override fun register(obj: Any) {
        val class_ = obj.javaClass

        // Same read-then-write pattern, so each class's accessor collection is built once per
        // process, not once per dispatcher or registration.
        val eventCollection: EventAccessorCollection = accessorsLock.read {
            accessorCollections[class_]
        } ?: accessorsLock.write {
            accessorCollections.getOrPut(class_) { EventAccessorCollection(class_) }
        }


        eventLock.withLock {
            // `getOrPut` makes a repeated `register` of the same object a no-op, so its wrapper is
            // never added to the callers twice.
            wrappers.getOrPut(obj) {
                val wrapper = EventCallWrapper(
                    obj,
                    eventCollection,
                    triggeredEvents,
                    stateHandler
                )
                // A wrapper can join the sync, main and worker lists of the same event if its
                // class has a call for that event in more than one map.
                for (event in eventCollection.synchronyCalls.keys) {
                    getEventCaller(event).addSyncCall(wrapper)
                }
                for (event in eventCollection.mainThreadCalls.keys) {
                    getEventCaller(event).addMainCall(wrapper)
                }
                for (event in eventCollection.workerThreadCalls.keys) {
                    getEventCaller(event).addWorkCall(wrapper)
                }
                wrapper
            }
        }
    }

    /**
     * The name is recorded under `eventLock`, but `callAll` runs after the lock is released.
     */
    override fun triggerEventCall(event: String, isRevert: Boolean) {
        eventLock.withLock {
            triggeredEvents.add(event)
        }
        getEventCaller(event).callAll(isRevert)
    }

    override fun unregister(obj: Any) {
        eventLock.withLock {
            // Objects that were never registered, or were already removed, give null here, so
            // nothing is released.
            wrappers.remove(obj)?.releaseInstance()
        }
    }

    /**
     * Keys are held weakly, so an entry can vanish once the registered object is otherwise
     * unreachable, even without `unregister`.
     */
    private val wrappers = WeakHashMap<Any, EventCallWrapper>()

    class EventAccessorCollection(instanceClass: Class<*>) : EventAccessorInterface {

        override val synchronyCalls = HashMap<String, EventAccessorInterface.Call>()
        override val mainThreadCalls = HashMap<String, EventAccessorInterface.Call>()
        override val workerThreadCalls = HashMap<String, EventAccessorInterface.Call>()
        override lateinit var initCall: EventAccessorInterface.Call

        init {
            var initCallFound = false

            var currentClazz: Class<*> = instanceClass

            // Walks up the class hierarchy; calls of the most specific class take precedence.
            while (currentClazz.simpleName != "Object" && currentClazz.simpleName != "Any") {
                val eAI = eventAccessors[currentClazz]
                if (eAI != null) {
                    // Only the nearest class in the hierarchy that has an accessor entry supplies
                    // `initCall`. For example, if B extends A and both have entries, B's
                    // `initCall` is used and A's is ignored.
                    if (!initCallFound) {
                        initCallFound = true
                        initCall = eAI.initCall
                    }
                    for ((event, call) in eAI.synchronyCalls) {
                        // `getOrPut` keeps the subclass call when a superclass handles the same
                        // event.
                        synchronyCalls.getOrPut(event) { call }
                    }
                    for ((event, call) in eAI.mainThreadCalls) {
                        mainThreadCalls.getOrPut(event) { call }
                    }
                    for ((event, call) in eAI.workerThreadCalls) {
                        workerThreadCalls.getOrPut(event) { call }
                    }
                }

                currentClazz = currentClazz.superclass
            }

            // With no accessor entry anywhere in the hierarchy, a no-op call is used, so
            // `initCall` is always set after construction.
            if (!initCallFound) {
                initCall = object : EventAccessorInterface.Call {
                    override fun call(caller: EventSetInterface, rawObject: Any, isRevert: Boolean) {}
                }
            }
        }
    }

    companion object {
        private val accessorsLock = ReentrantReadWriteLock()
        private val accessorCollections = HashMap<Class<*>, EventAccessorCollection>()
        /**
         * Filled when the companion is first initialized. If the generated class is missing, the
         * resulting `NoClassDefFoundError` becomes a `RuntimeException` with setup guidance.
         */
        private val eventAccessors: HashMap<Class<*>, EventAccessorInterface> = try {
            @Suppress("UNCHECKED_CAST")
            IMGLYEventAccessors.eventWrapper as HashMap<Class<*>, EventAccessorInterface>
        } catch (e: NoClassDefFoundError) {
            throw RuntimeException(
                """
                ┌─────────────────────────────────────────────────────────────────────┐
                │ Unable to find autogenerated SDK classes!                             │ 
                │ This might be due to some Gradle mis-configuration.                   │
                │ Please follow our Getting Started guide to properly setup the SDK.    │
                │ If this issue persists,                                               │
                │ please contact Support with information about your project structure. │
                └─────────────────────────────────────────────────────────────────────┘""".trimIndent()
            )
        }


        @JvmStatic
        fun init(settingsHolder: SettingsHolderInterface) {
            try {
                IMGLYEventAccessors.init(settingsHolder)
            } catch (e: NoClassDefFoundError) {
                throw RuntimeException(
                    """
                ┌─────────────────────────────────────────────────────────────────────┐
                │ Unable to find autogenerated SDK classes!                             │ 
                │ This might be due to some Gradle mis-configuration.                   │
                │ Please follow our Getting Started guide to properly setup the SDK.    │
                │ If this issue persists,                                               │
                │ please contact Support with information about your project structure. │
                └─────────────────────────────────────────────────────────────────────┘""".trimIndent()
                )
            }
        }
    }
}
