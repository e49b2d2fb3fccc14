/*
 * Supplies the TrimSettings model on demand, looking it up through the context's state handler
 * each time it is invoked.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

private class TrimSettingsResolver(private val stateHandlerContext: StateHandlerContext) : () -> StateObservable<*> {
    override fun invoke(): StateObservable<*> = stateHandlerContext.stateHandler.getStateModel(TrimSettings::class.java)
}
