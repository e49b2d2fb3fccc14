package ly.img.android.pesdk.backend.operator.headless

import android.content.Context
import android.content.ContextWrapper

import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.StateHandlerAware

/**
 * A context wrapper around the app context that carries a [StateHandler].
 */
internal class StateHandlerContextWrapper(appContext: Context = IMGLY.getAppContext())
    : ContextWrapper(appContext), StateHandlerAware {

    /**
     * Assigned after JobImp resolves its handler. Reading it earlier throws.
     */
    override lateinit var stateHandler: StateHandler
}
