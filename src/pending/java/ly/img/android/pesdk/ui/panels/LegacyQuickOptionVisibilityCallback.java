/*
 * Time-out callback that casts the subscriber to LegacyTextDesignOptionToolPanel and passes it the
 * current UiStateMenu so it can update its quick-option visibility.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public final class LegacyQuickOptionVisibilityCallback implements EventSetInterface.TimeOutCallback {
    @Override
    public final void onTimeOut(EventSetInterface eventSetInterface, Object stateSubscriber) {
        ((LegacyTextDesignOptionToolPanel) stateSubscriber).changeQuickOptionVisibility(eventSetInterface.getStateModel(UiStateMenu.class));
    }
}
