package ly.img.android.pesdk.ui.activity

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * An interface to find the correct StateHandler for a component.
 */
interface StateHandlerAware {
    /**
     * Provides the StateHandler for the PESDK
     */
    val stateHandler: StateHandler
}
