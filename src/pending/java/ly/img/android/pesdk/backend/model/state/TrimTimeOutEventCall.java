/*
 * Dispatches an event to one of four handlers by a fixed integer id, casting the receiver to the
 * branch's type. Ids 0 and 1 and the default each call one method on the receiver directly. Id 2
 * schedules a 30 time-out for a text design panel with its layer-touch-end callback. No branch
 * looks at the delay flag or any init-call flag.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.VideoCompositionTimeOutCallback;
import ly.img.android.pesdk.ui.panels.LocalStateSaveCallback;
import ly.img.android.pesdk.ui.panels.$LegacyTextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$VideoTrimToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.LegacyTextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;

public final class TrimTimeOutEventCall implements EventAccessorInterface.Call {
    /**
     * Set at construction. Ids 0, 1 and 2 select their cases, and any other id runs the default.
     */
    public final int callId;

    public TrimTimeOutEventCall(int call) {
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
                // Because the delay flag is ignored, every call with id 2, including delayed or
                // time-out ones, schedules this 30 time-out again.
                LocalStateSaveCallback lock = $LegacyTextDesignOptionToolPanel_EventAccessor.layerTouchEndCallback;
                eventSet.setTimeOut(30, (LegacyTextDesignOptionToolPanel) obj,
                        $LegacyTextDesignOptionToolPanel_EventAccessor.layerTouchEndCallback);
                break;
            }
            // Any id outside 0 to 2 reaches here, so the receiver must be a VideoTrimToolPanel or
            // the cast throws ClassCastException.
            default: {
                TreeMap<String, EventAccessorInterface.Call> lock = $VideoTrimToolPanel_EventAccessor.calls;
                ((VideoTrimToolPanel) obj).updateTimeViews();
            }
        }
    }
}
