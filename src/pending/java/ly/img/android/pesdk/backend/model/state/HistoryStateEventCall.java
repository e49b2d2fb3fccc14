/*
 * Dispatches an event to one of four handlers picked by a fixed integer id, casting the receiver
 * to that branch's type. Two branches test init-call flags on the event set and post matching
 * tasks to the main thread. One branch calls a video operation method directly. Every other id
 * schedules a delayed time-out for a panel instead of acting at once.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.VideoCompositionTimeOutCallback;
import ly.img.android.pesdk.ui.panels.$TransformToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$TransformToolPanel_EventAccessor$AspectChanged;
import ly.img.android.pesdk.ui.panels.$TransformToolPanel_EventAccessor$UpdateUi;
import ly.img.android.pesdk.ui.panels.DispatchingSettingsTimeOutCallback;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

public final class HistoryStateEventCall implements EventAccessorInterface.Call {
    /**
     * Chosen once at construction. Ids 0, 1 and 2 pick their own cases, and every other value,
     * including negatives, falls to the default.
     */
    public final int callId;

    public HistoryStateEventCall(int call) {
        this.callId = call;
    }

    @Override
    public final void call(EventSetInterface eventSet, Object obj, boolean isDelayedOrTimeOutCall) {
        // Each case first reads a static field of the matching accessor class, which loads that class.
        switch (callId) {
            case 0: {
                TreeMap<String, EventAccessorInterface.Call> lock = $HistoryState_EventAccessor.calls;
                HistoryState state = (HistoryState) obj;
                // Only a pending source change queues the task. Otherwise this branch does nothing
                // beyond the cast.
                if (eventSet.hasInitCall("LoadSettings.SOURCE")) {
                    ThreadUtils.runOnMainThread(new $HistoryState_EventAccessor$SourceChangedTask(state));
                }
                break;
            }
            case 1: {
                // Here the cast comes before the accessor field read, so a receiver of the wrong
                // type throws before that accessor class is touched.
                RoxVideoCompositionOperation ref = ((RoxVideoCompositionOperation) obj);
                VideoCompositionTimeOutCallback lock = $RoxVideoCompositionOperation_EventAccessor.exportDoneCallback;
                ref.onVideoExportRequestNextFrame();
                break;
            }
            case 2: {
                TreeMap<String, EventAccessorInterface.Call> lock = $TransformToolPanel_EventAccessor.calls;
                TransformToolPanel panel = (TransformToolPanel) obj;
                // The flip and aspect checks are separate, so one call can post both tasks,
                // UpdateUi before AspectChanged.
                if (eventSet.hasInitCall("TransformSettings.HORIZONTAL_FLIP")) {
                    ThreadUtils.runOnMainThread(new $TransformToolPanel_EventAccessor$UpdateUi(panel));
                }
                if (eventSet.hasInitCall("TransformSettings.ASPECT")) {
                    ThreadUtils.runOnMainThread(new $TransformToolPanel_EventAccessor$AspectChanged(panel));
                }
                break;
            }
            default: {
                DispatchingSettingsTimeOutCallback lock = $SpriteDurationToolPanel_EventAccessor.panelFactory;
                SpriteDurationToolPanel ref = (SpriteDurationToolPanel) obj;
                // Only a direct call schedules the 100 delay with the panelFactory callback. When
                // the call is itself delayed or a time-out, the branch ends without scheduling
                // again.
                if (!isDelayedOrTimeOutCall) {
                    int delayTimeOrFPS = 100;
                    eventSet.setTimeOut(delayTimeOrFPS, ref, $SpriteDurationToolPanel_EventAccessor.panelFactory);
                    return;
                }
            }
        }
    }
}
