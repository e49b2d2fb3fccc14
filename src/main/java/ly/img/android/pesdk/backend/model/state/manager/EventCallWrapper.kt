package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.backend.model.EventAccessorInterface
import ly.img.android.pesdk.backend.model.EventSetInterface
import ly.img.android.pesdk.backend.model.EventSetInterface.TimeOutCallback
import ly.img.android.pesdk.kotlin_extension.weak
import ly.img.android.pesdk.utils.TimeOutObject
import ly.img.android.pesdk.utils.TimeOutObject.Callback

/**
 * The EventCallWrapper contains an of an class. The Instance will be a weak reference.
 * The Wrapper is the point the EventHandler will call. By an calls the wrapper will forward the
 * event taking the weak instance into it.
 *
 * You will also be able to create an EventSetInterface from this Wrapper witch will then be set.
 */
internal class EventCallWrapper(obj: Any, accessorInterface: EventAccessorInterface, initStates: HashSet<String>, var stateHandler: StateHandler) : EventSetInterface, Callback<EventSetInterface.TimeOutCallback> {
    val initEvents = initStates
    val syncCalls = accessorInterface.synchronyCalls
    val mainThreadCalls = accessorInterface.mainThreadCalls
    val workerThreadCalls = accessorInterface.workerThreadCalls
    /**
     * Held weakly, so this wrapper does not keep the instance alive. Once it is collected or
     * released, the call methods return false and timeouts are dropped.
     */
    var instance by weak(obj)
        private set
    val timeOutObjects = HashMap<TimeOutCallback, TimeOutObject<TimeOutCallback>>()

    init {
        // Runs the init call only at construction, only if the instance is still alive, and always
        // as a non-revert call.
        instance?.also { accessorInterface.initCall.call(this, it, false) }
    }

    /** Returns false only if a call is registered but the instance is already gone. */
    fun callMain(event: String, isRevert: Boolean): Boolean {
        mainThreadCalls[event]?.call(this, instance ?: return false, isRevert)
        return true
    }

    /**
     * Same contract as callMain, using the synchronous call table.
     */
    fun callSync(event: String, isRevert: Boolean): Boolean {
        syncCalls[event]?.call(this, instance ?: return false, isRevert)
        return true
    }

    fun callWork(event: String, isRevert: Boolean): Boolean {
        workerThreadCalls[event]?.call(this, instance ?: return false, isRevert)
        return true
    }

    override fun <StateClass : StateObservable<*>> getStateModel(stateClass: Class<StateClass>) =
            stateHandler.get(stateClass) as StateClass

    override fun hasInitCall(event: String) = initEvents.contains(event)


    fun releaseInstance() {
        instance = null
    }

    override fun setTimeOut(milliseconds: Int, rawObject: Any, callback: TimeOutCallback) {
        // One TimeOutObject per callback. Calling again with the same callback reuses that object
        // instead of creating a second one.
        timeOutObjects.getOrPut(callback) {
            TimeOutObject<TimeOutCallback>().setCallback(this)
        }.setTimeOut(milliseconds, callback)
    }

    /**
     * A timeout that fires after the instance is gone or released does nothing.
     */
    override fun onTimeOut(rawCallback: TimeOutCallback) {
        instance?.also {
            rawCallback.onTimeOut(this, it)
        }
    }
}
