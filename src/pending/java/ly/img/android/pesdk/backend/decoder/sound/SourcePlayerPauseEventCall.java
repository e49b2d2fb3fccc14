/*
 * Chooses among four handlers by caseIndex. Case 0 pauses an AudioSourcePlayer through its
 * accessor, case 1 forces a GlGround preview render, and case 2 notifies a MenuToolPanel of a menu
 * change. Any other index passes the current LoadState to an AcceptTextButton's onImageBroken.
 * EditorShowState.PAUSE maps to index 0 in the AudioSourcePlayer accessor.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import androidx.annotation.NonNull;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.MenuQuickOptionVisibilityCallback;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptTextButton;
import eventcalls.AcceptTextButtonCall;

public final class SourcePlayerPauseEventCall implements EventAccessorInterface.Call {
    public final int caseIndex;

    public SourcePlayerPauseEventCall(int i) {
        this.caseIndex = i;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object obj, boolean z) {
        // Only the default branch assigns and reads this variable.
        LoadState stateHandler;
        switch (this.caseIndex) {
            case 0:
                // The cast and the model call happen inside the accessor, not here.
                $AudioSourcePlayer_EventAccessor.onAppPause2(eventSetInterface, obj, z);
                return;
            case 1:
                TreeMap<String, EventAccessorInterface.Call> map = $GlGround_EventAccessor.synchronyCalls;
                ((GlGround) obj).previewForceRendering();
                return;
            case 2:
                MenuQuickOptionVisibilityCallback menuQuickOptionVisibilityCallback = $MenuToolPanel_EventAccessor.timeOutCall;
                ((MenuToolPanel) obj).onMenuChanged();
                return;
            default:
                AcceptTextButtonCall acceptTextButtonCall = $AcceptTextButton_EventAccessor.timeOutCall;
                @NonNull AcceptTextButton model = (AcceptTextButton) obj;
                // Fetched from the event set at call time, so the button receives whatever
                // LoadState is present when the event is dispatched.
                stateHandler = eventSetInterface.getStateModel(LoadState.class);
                model.onImageBroken(stateHandler);
                return;
        }
    }
}
