/*
 * Time-out callback that lets one class serve two subscriber types, a TextDesignOptionToolPanel or
 * a CancelTextButton, chosen by the kind passed at construction. Each kind must be paired with its
 * matching subscriber, or the cast fails with a ClassCastException.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.buttons.CancelTextButton;

public final class DispatchingTimeOutCallback implements EventSetInterface.TimeOutCallback {

    // kind == 0 dispatches changeQuickOptionVisibility
    // any other kind dispatches onToolChanged

    public final int kind;

    public DispatchingTimeOutCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onTimeOut(EventSetInterface eventSetInterface, Object stateSubscriber) {

        // kind is final, so every call on one instance always takes the same branch.
        switch (kind) {
            case 0:
                ((TextDesignOptionToolPanel) stateSubscriber).changeQuickOptionVisibility(eventSetInterface.getStateModel(UiStateMenu.class));
                break;

            default:
                ((CancelTextButton) stateSubscriber).onToolChanged();
                break;
        }

    }

}
