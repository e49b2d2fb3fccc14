/*
 * Dispatches a resume-style event by caseIndex. Case 0 resumes an AudioSourcePlayer, and case 1
 * passes the LayerListSettings model to a GlGround's onSetBackgroundColor method. Case 2 calls
 * onMenuChanged on a MenuToolPanel, and any other index registers a time-out for an
 * AcceptTextButton. The AudioSourcePlayer accessor registers index 0 under EditorShowState.RESUME.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import androidx.annotation.NonNull;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.MenuQuickOptionVisibilityCallback;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptTextButton;
import eventcalls.AcceptTextButtonCall;

public final class SourcePlayerResumeEventCall implements EventAccessorInterface.Call {
    /**
     * This is the only field, so an instance carries no per-dispatch state and one object can
     * serve every dispatch of its index.
     */
    public final int caseIndex;

    public SourcePlayerResumeEventCall(int i) {
        this.caseIndex = i;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object obj, boolean z) {
        switch (this.caseIndex) {
            case 0:
                $AudioSourcePlayer_EventAccessor.onAppResume2(eventSetInterface, obj, z);
                return;
            case 1:
                // Case 1 looks up LayerListSettings in the event set on each dispatch and passes
                // it straight into the GlGround method. No reference to it is kept afterwards.
                TreeMap<String, EventAccessorInterface.Call> map = $GlGround_EventAccessor.synchronyCalls;
                ((GlGround) obj).onSetBackgroundColor$pesdk_backend_core_release(
                        eventSetInterface.getStateModel(LayerListSettings.class));
                return;
            case 2:
                MenuQuickOptionVisibilityCallback menuQuickOptionVisibilityCallback = $MenuToolPanel_EventAccessor.timeOutCall;
                ((MenuToolPanel) obj).onMenuChanged();
                return;
            default:
                AcceptTextButtonCall acceptTextButtonCall = $AcceptTextButton_EventAccessor.timeOutCall;
                @NonNull AcceptTextButton model = (AcceptTextButton) obj;
                // Same registration as the text-button branch of SourcePlayerMuteEventCall: 30,
                // this button, and the accessor's timeOutCall.
                eventSetInterface.setTimeOut(30, model,
                        $AcceptTextButton_EventAccessor.timeOutCall);
                return;
        }
    }
}
