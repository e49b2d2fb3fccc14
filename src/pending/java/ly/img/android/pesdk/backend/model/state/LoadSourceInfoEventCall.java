/*
 * Dispatches an event to one of four handlers by a fixed integer id, casting the receiver to that
 * branch's type and calling one method on it. None of the branches reads init-call flags or the
 * delay flag, so every call runs its handler at once. Two of the branches pass a state model
 * fetched from the event set.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.VideoCompositionTimeOutCallback;
import ly.img.android.pesdk.ui.panels.DispatchingSettingsTimeOutCallback;
import ly.img.android.pesdk.ui.panels.$VideoTrimToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

public final class LoadSourceInfoEventCall implements EventAccessorInterface.Call {
    /**
     * Set at construction. Ids 0, 1 and 2 have their own cases, and any other value, negatives
     * included, reaches the default.
     */
    public final int callId;

    public LoadSourceInfoEventCall(int call) {
        this.callId = call;
    }

    @Override
    public final void call(EventSetInterface eventSet, Object obj, boolean isDelayedOrTimeOutCall) {
        // Each case first reads a static field of the matching accessor class, which loads that class.
        switch (callId) {
            case 0: {
                TreeMap<String, EventAccessorInterface.Call> lock = $LoadState_EventAccessor.calls;
                ((LoadState) obj).loadSourceInfo(eventSet.getStateModel(EditorShowState.class));
                break;
            }
            case 1: {
                VideoCompositionTimeOutCallback lock = $RoxVideoCompositionOperation_EventAccessor.exportDoneCallback;
                ((RoxVideoCompositionOperation) obj).onAudioStateShouldChange();
                break;
            }
            case 2: {
                TreeMap<String, EventAccessorInterface.Call> lock = $VideoTrimToolPanel_EventAccessor.calls;
                ((VideoTrimToolPanel) obj).updateTimeViews();
                break;
            }
            default: {
                // Any id above 2 or below 0 lands here, so the receiver must then be a
                // SpriteDurationToolPanel or the cast throws ClassCastException.
                DispatchingSettingsTimeOutCallback lock = $SpriteDurationToolPanel_EventAccessor.panelFactory;
                ((SpriteDurationToolPanel) obj).onMenuChanged(eventSet.getStateModel(HistoryState.class));
            }
        }
    }
}
