/*
 * Lets a tool container react to tool stack changes on the main thread. run looks up the
 * UiStateMenu from the event set and passes it to the container.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Calls ToolContainer.onToolStackChanged on the main thread.
 */
public final class ToolStackChangedRunnable extends ThreadUtils.MainThreadRunnable {
    public final ToolContainer toolContainer;
    public final EventSetInterface eventSet;

    public ToolStackChangedRunnable(ToolContainer toolContainer, EventSetInterface eventSet) {
        this.toolContainer = toolContainer;
        this.eventSet = eventSet;
    }

    @Override
    public final void run() {
        UiStateMenu stateModel = eventSet.getStateModel(UiStateMenu.class);
        toolContainer.onToolStackChanged(stateModel);
    }
}
