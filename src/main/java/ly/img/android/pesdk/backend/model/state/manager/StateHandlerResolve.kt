package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.ui.activity.StateHandlerAware

/**
 * Lazily resolves the state model of type [T] from the state handler.
 */
inline fun <reified T : StateObservable<*>> StateHandlerAware.stateHandlerResolve()
        = lazy { stateHandler.getStateModel(T::class.java) }

/**
 * use the first not null (exclusive region) value and save it internal or the lazy stateholder to get the state
 */
inline fun <reified T : StateObservable<*>> StateHandlerAware.stateHandlerResolve(cache: T?)
        = lazy { cache ?: stateHandler.getStateModel(T::class.java) }


/**
 * Resolved through this state object; nothing is looked up until the delegate is first read.
 */
inline fun <reified T : StateObservable<*>> StateObservable<*>.stateHandlerResolve()
        = lazy { this.getStateModel(T::class.java) }

/**
 * A non-null cache is returned as is, and the lookup then never runs.
 */
inline fun <reified T : StateObservable<*>> StateObservable<*>.stateHandlerResolve(cache: T?)
        = lazy { cache ?: this.getStateModel(T::class.java) }


inline fun <reified T : StateObservable<*>> StateHandlerContext.stateHandlerResolve()
        = lazy { stateHandler.getStateModel(T::class.java) }
