/*
 * Handles stop-type events by caseIndex. Case 0 stops an AudioSourcePlayer, and case 1 calls a
 * GlGround's layer-attach method and then forces a preview render. Case 2 registers a
 * MenuToolPanel time-out, and any other index registers an AcceptTextButton time-out.
 * EditorShowState.SHUTDOWN reaches index 0 through the AudioSourcePlayer accessor.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import androidx.annotation.NonNull;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.MenuQuickOptionVisibilityCallback;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptTextButton;
import eventcalls.AcceptTextButtonCall;

public final class SourcePlayerStopEventCall implements EventAccessorInterface.Call {
    public final int caseIndex;

    public SourcePlayerStopEventCall(int i) {
        this.caseIndex = i;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object obj, boolean z) {
        switch (this.caseIndex) {
            case 0:
                $AudioSourcePlayer_EventAccessor.onAppStop2(eventSetInterface, obj, z);
                return;
            case 1:
                TreeMap<String, EventAccessorInterface.Call> map = $GlGround_EventAccessor.synchronyCalls;
                @NonNull GlGround model = (GlGround) obj;
                // The attach call always comes first and the forced render second, in that fixed
                // order on every dispatch.
                model.onAttachLayer$pesdk_backend_core_release();
                model.previewForceRendering();
                return;
            case 2:
                MenuQuickOptionVisibilityCallback menuQuickOptionVisibilityCallback = $MenuToolPanel_EventAccessor.timeOutCall;
                @NonNull MenuToolPanel model2 = (MenuToolPanel) obj;
                // When the boolean third argument is true, no time-out is registered for the
                // panel. The text-button branch below has no such check.
                if (!z) {
                    // Passes 30, the panel, and the MenuToolPanel accessor's timeOutCall to
                    // setTimeOut.
                    eventSetInterface.setTimeOut(30, model2,
                            $MenuToolPanel_EventAccessor.timeOutCall);
                    return;
                }
                return;
            default:
                AcceptTextButtonCall acceptTextButtonCall = $AcceptTextButton_EventAccessor.timeOutCall;
                @NonNull AcceptTextButton model3 = (AcceptTextButton) obj;
                // Registers the button with setTimeOut on every dispatch of this branch, whatever
                // the boolean argument holds.
                eventSetInterface.setTimeOut(30, model3,
                        $AcceptTextButton_EventAccessor.timeOutCall);
                return;
        }
    }
}
