/*
 * Time-out callback that treats the subscriber as a MenuToolPanel and hands it the current
 * UiStateMenu to update its quick-option visibility. Any other subscriber type fails the cast.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public final class MenuQuickOptionVisibilityCallback implements EventSetInterface.TimeOutCallback {
    @Override
    public final void onTimeOut(EventSetInterface eventSetInterface, Object stateSubscriber) {
        ((MenuToolPanel) stateSubscriber).changeQuickOptionVisibility(eventSetInterface.getStateModel(UiStateMenu.class));
    }
}
