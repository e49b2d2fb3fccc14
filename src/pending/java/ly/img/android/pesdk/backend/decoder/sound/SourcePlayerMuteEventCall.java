/*
 * Runs one of four handlers picked by caseIndex. Case 0 routes a mute change to the
 * AudioSourcePlayer, case 1 forces a GlGround preview render, and case 2 calls onMenuChanged on a
 * MenuToolPanel. Any other index registers a time-out for an AcceptTextButton. The
 * AudioSourcePlayer accessor maps TrimSettings.MUTE_STATE to index 0.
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

public final class SourcePlayerMuteEventCall implements EventAccessorInterface.Call {
    public final int caseIndex;

    public SourcePlayerMuteEventCall(int i) {
        this.caseIndex = i;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object obj, boolean z) {
        switch (this.caseIndex) {
            case 0:
                // The boolean argument is passed through to the accessor, whose private handler
                // does not read it.
                $AudioSourcePlayer_EventAccessor.onMuteChange2(eventSetInterface, obj, z);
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
                // Passes setTimeOut the value 30, this button, and the AcceptTextButton accessor's
                // timeOutCall. The event set decides when and how that Call is used.
                eventSetInterface.setTimeOut(30, model,
                        $AcceptTextButton_EventAccessor.timeOutCall);
                return;
        }
    }
}
