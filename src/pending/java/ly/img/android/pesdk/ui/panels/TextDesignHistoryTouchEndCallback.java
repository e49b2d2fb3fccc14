/*
 * Time-out callback that casts the subscriber to TextDesignOptionToolPanel and passes it the
 * UiStateMenu to save history at the end of a touch.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public final class TextDesignHistoryTouchEndCallback implements EventSetInterface.TimeOutCallback {
    @Override
    public final void onTimeOut(EventSetInterface eventSetInterface, Object stateSubscriber) {
        ((TextDesignOptionToolPanel) stateSubscriber).saveHistoryOnTouchEnd(eventSetInterface.getStateModel(UiStateMenu.class));
    }
}
