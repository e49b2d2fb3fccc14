/*
 * Time-out callback that saves a LegacyTextDesignOptionToolPanel's local state, but only while the
 * menu's current panel is that panel's class.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public final class LocalStateSaveCallback implements EventSetInterface.TimeOutCallback {
    @Override
    public final void onTimeOut(EventSetInterface eventSetInterface, Object stateSubscriber) {
        LegacyTextDesignOptionToolPanel panel = (LegacyTextDesignOptionToolPanel) stateSubscriber;
        UiStateMenu retrievedStateModel = eventSetInterface.getStateModel(UiStateMenu.class);
        // This is an exact class comparison, so the current panel data must name the subscriber's
        // own runtime class and not a superclass.
        if (retrievedStateModel.getCurrentPanelData().panelClass == panel.getClass()) {
            panel.saveLocalState();
        }
    }
}
