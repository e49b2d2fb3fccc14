package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * The EventSet interface is base for subunits with its own State-backend.
 */
interface EventSetInterface {

    /**
     * Get the [StateObservable] for the given [StateObservable] class.
     *
     * @param stateClass The class of the requested [StateObservable]
     */
    fun <StateClass : StateObservable<*>> getStateModel(stateClass: Class<StateClass>): StateClass

    /**
     * Ask if the EventSet support a given event in its EventAccessor
     *
     * @param event The name of the given Event
     * @return true if the EventSet support the given event
     */
    fun hasInitCall(event: String): Boolean

    /**
     * Interface definition for a callback to be invoked from [EventSetInterface.setTimeOut].
     */
    interface TimeOutCallback {
        /**
         * Handler for events on any thread.
         * All values should be atomic or you might want to listen to the LifecycleEventGenerator.
         *
         * @param caller the EventSet with which this method was invoked.
         * @param rawObject   the additional time out info data object.
         */
        fun onTimeOut(caller: EventSetInterface?, rawObject: Any)
    }

    /**
     * Send after the [milliseconds] milliseconds a callback on main thread to the implementer.
     *
     * @param milliseconds The time in milliseconds to the next timeout
     * @param rawObject        The additional data for the timeout and for the callback on time
     * @param callback      The callback on timeout
     */
    fun setTimeOut(milliseconds: Int, rawObject: Any, callback: TimeOutCallback)
}
