/*
 * Dispatches an event to one of four handlers by a fixed integer id. The load-state branch reloads
 * source info only when the event set reports that the editor became ready or the source changed.
 * The video operation branch schedules a 1000 time-out with its export-done callback. The
 * remaining two branches call one method directly on a text design panel or a trim panel.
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

public final class LoadStateReadyEventCall implements EventAccessorInterface.Call {
    /**
     * Final and set at construction. Ids 0 to 2 select their cases, and every other id runs the
     * default.
     */
    public final int callId;

    public LoadStateReadyEventCall(int call) {
        this.callId = call;
    }

    @Override
    public final void call(EventSetInterface eventSet, Object obj, boolean isDelayedOrTimeOutCall) {
        // Each case first reads a static field of the matching accessor class, which loads that class.
        switch (callId) {
            case 0: {
                TreeMap<String, EventAccessorInterface.Call> lock = $LoadState_EventAccessor.calls;
                LoadState ref = (LoadState) obj;
                // The two flags are joined with ||, so source info is loaded once even when both
                // are set, and not at all when neither is.
                if (eventSet.hasInitCall("EditorShowState.IS_READY") || eventSet.hasInitCall("LoadSettings.SOURCE")) {
                    EditorShowState showState = eventSet.getStateModel(EditorShowState.class);
                    ref.loadSourceInfo(showState);
                }
                break;
            }
            case 1: {
                RoxVideoCompositionOperation operation = ((RoxVideoCompositionOperation) obj);
                // The delay flag is not checked, so each call with id 1, delayed or not, registers
                // another 1000 time-out for the operation.
                int delayTimeOrFPS = 1000;
                VideoCompositionTimeOutCallback lock = $RoxVideoCompositionOperation_EventAccessor.exportDoneCallback;
                eventSet.setTimeOut(delayTimeOrFPS, operation, $RoxVideoCompositionOperation_EventAccessor.exportDoneCallback);
                break;
            }
            case 2: {
                LocalStateSaveCallback lock = $LegacyTextDesignOptionToolPanel_EventAccessor.layerTouchEndCallback;
                ((LegacyTextDesignOptionToolPanel) obj).setSelection();
                break;
            }
            default: {
                TreeMap<String, EventAccessorInterface.Call> lock = $VideoTrimToolPanel_EventAccessor.calls;
                ((VideoTrimToolPanel) obj).updatePlayState();
            }
        }
    }
}
