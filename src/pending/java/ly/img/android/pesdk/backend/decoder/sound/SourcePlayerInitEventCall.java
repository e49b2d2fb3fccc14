/*
 * Selects one init-style handler by caseIndex. Case 0 forwards to the AudioSourcePlayer accessor's
 * empty handler. Case 1 fetches LoadState from the event set and passes it to a GlGround's
 * onSourceLoaded. Case 2 calls setSelection on a TextDesignLayoutToolPanel. Every other index
 * posts AcceptTextButton tasks to the main thread, depending on which keys hasInitCall reports.
 * The AudioSourcePlayer accessor uses an instance with index 0 as its init call.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import androidx.annotation.NonNull;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.ui.panels.$TextDesignLayoutToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextDesignLayoutToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptTextButtonBrokenImageTask;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptTextButtonTimeOutTask;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptTextButton;
import ly.img.android.pesdk.utils.ThreadUtils;
import eventcalls.AcceptTextButtonCall;

public final class SourcePlayerInitEventCall implements EventAccessorInterface.Call {
    /**
     * This index is set once in the constructor and decides which branch every call to this
     * instance takes.
     */
    public final int caseIndex;

    public SourcePlayerInitEventCall(int i) {
        this.caseIndex = i;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object obj, boolean z) {
        // Declared before the switch but assigned only in case 1.
        LoadState stateHandler;
        switch (this.caseIndex) {
            case 0:
                $AudioSourcePlayer_EventAccessor.emptyHandler(eventSetInterface, obj, z);
                return;
            case 1:
                TreeMap<String, EventAccessorInterface.Call> map = $GlGround_EventAccessor.synchronyCalls;
                @NonNull GlGround model = (GlGround) obj;
                // The state model is fetched from the event set on every call rather than cached,
                // so the GlGround receives the LoadState the set holds at that moment.
                stateHandler = eventSetInterface.getStateModel(LoadState.class);
                model.onSourceLoaded(stateHandler);
                return;
            case 2:
                TreeMap<String, EventAccessorInterface.Call> map2 = $TextDesignLayoutToolPanel_EventAccessor.synchronyCalls;
                @NonNull TextDesignLayoutToolPanel model2 = (TextDesignLayoutToolPanel) obj;
                model2.setSelection();
                return;
            default:
                AcceptTextButtonCall acceptTextButtonCall = $AcceptTextButton_EventAccessor.timeOutCall;
                @NonNull AcceptTextButton model3 = (AcceptTextButton) obj;
                // Works like the AcceptButton branch of PcmCompositionEventCall, but builds the
                // text-button task types and casts to AcceptTextButton.
                if (eventSetInterface.hasInitCall("LoadState.SOURCE_INFO")) {
                    ThreadUtils.runOnMainThread(new AcceptTextButtonBrokenImageTask(eventSetInterface, model3));
                }
                // One time-out task is posted whichever of the three tool keys is reported. If
                // SOURCE_INFO is also present, two tasks are posted, with the broken-image task
                // first.
                if (eventSetInterface.hasInitCall("UiStateMenu.ENTER_TOOL")
                        || eventSetInterface.hasInitCall("UiStateMenu.LEAVE_TOOL")
                        || eventSetInterface.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
                    ThreadUtils.runOnMainThread(new AcceptTextButtonTimeOutTask(eventSetInterface, model3));
                    return;
                }
                return;
        }
    }
}
