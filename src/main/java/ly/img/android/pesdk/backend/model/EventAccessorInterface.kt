package ly.img.android.pesdk.backend.model

/**
 * Groups event handlers by event name, with one map per thread on which they are delivered.
 */
interface EventAccessorInterface {
    /**
     * Declared as a fun interface so handlers can be written as lambdas.
     */
    fun interface Call {
        /**
         * Handler for events on any thread.
         * All values should be atomic or you might want to use a
         * block to stop the rendering by using the LifecycleEventGenerator.
         *
         * @param caller  the EventSet with which this method was invoked.
         * @param rawObject the event object.
         * @param isRevert the event is dispatched in revert mode by searching the last matching event
         */
        fun call(caller: EventSetInterface, rawObject: Any, isRevert: Boolean)
    }

    /**
     * Hash map of handlers for events to receive callbacks for on main thread.
     */
    val mainThreadCalls: Map<String, Call>

    /**
     * Hash map of handlers for events to receive callbacks for on main thread and synchronous.
     * At this point you can be sure that all size computation has been done.
     * Note this event might happen at the moment of the delete process of the ui.
     * It might be more safe to use a `synchrony on main thread` for that.
     */
    val synchronyCalls: Map<String, Call>

    /**
     * Hash map of handlers for events to receive callbacks for on a thread(EventThread) that never dies.
     */
    val workerThreadCalls: Map<String, Call>

    /**
     * Handler for the init call.
     */
    val initCall: Call
}
