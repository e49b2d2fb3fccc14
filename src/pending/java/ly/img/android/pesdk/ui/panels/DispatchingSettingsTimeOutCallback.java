/*
 * Time-out callback that lets one class serve two different subscriber types, chosen by the kind
 * passed at construction. Whoever creates it must pair each kind with the matching subscriber,
 * because a mismatch makes the cast fail with a ClassCastException.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

public final class DispatchingSettingsTimeOutCallback implements EventSetInterface.TimeOutCallback {

    // kind == 0 dispatches changeQuickOptionVisibility
    // any other kind dispatches onSettingsChangedEvents

    public final int kind;

    public DispatchingSettingsTimeOutCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onTimeOut(EventSetInterface eventSetInterface, Object stateSubscriber) {

        // kind is final, so every call on one instance always takes the same branch.
        switch (kind) {
            case 0:
                ((TextOptionToolPanel) stateSubscriber).changeQuickOptionVisibility(eventSetInterface.getStateModel(UiStateMenu.class));
                break;

            default:
                ((SpriteDurationToolPanel) stateSubscriber).onSettingsChangedEvents();
                break;
        }

    }

}
