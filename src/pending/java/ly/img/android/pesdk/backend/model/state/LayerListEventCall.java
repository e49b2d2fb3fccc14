/*
 * Sends an event to one of five handlers picked by a fixed integer id, casting the receiver to
 * that branch's type. Most branches call a single method on the receiver directly. One branch
 * schedules a 30 time-out on the event set for a text design panel, but only when the call is not
 * itself delayed. The default branch here calls the sprite panel's play-state handler at once
 * rather than scheduling anything.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.VideoCompositionTimeOutCallback;
import ly.img.android.pesdk.ui.panels.DispatchingSettingsTimeOutCallback;
import ly.img.android.pesdk.ui.panels.LocalStateSaveCallback;
import ly.img.android.pesdk.ui.panels.$LegacyTextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$VideoTrimToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.LegacyTextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

public final class LayerListEventCall implements EventAccessorInterface.Call {
    /**
     * Set at construction. Ids other than 0 to 3, negatives included, run the default branch.
     */
    public final int callId;

    public LayerListEventCall(int call) {
        this.callId = call;
    }

    @Override
    public final void call(EventSetInterface eventSet, Object obj, boolean isDelayedOrTimeOutCall) {
        // Each case first reads a static field of the matching accessor class, which loads that class.
        switch (callId) {
            case 0: {
                TreeMap<String, EventAccessorInterface.Call> lock = $LayerListSettings_EventAccessor.calls;
                ((LayerListSettings) obj).updateLayersForImageRect(eventSet.getStateModel(EditorShowState.class));
                break;
            }
            case 1: {
                RoxVideoCompositionOperation ref = ((RoxVideoCompositionOperation) obj);
                VideoCompositionTimeOutCallback lock = $RoxVideoCompositionOperation_EventAccessor.exportDoneCallback;
                ref.onAudioStateShouldChange();
                break;
            }
            case 2: {
                // The field read here is layerTouchEndCallback, but the time-out below is
                // registered with timeOutCallback, a separate field of the same accessor.
                LocalStateSaveCallback lock = $LegacyTextDesignOptionToolPanel_EventAccessor.layerTouchEndCallback;
                LegacyTextDesignOptionToolPanel panel = (LegacyTextDesignOptionToolPanel) obj;
                // Delayed or time-out calls skip the scheduling and only reach break.
                if (!isDelayedOrTimeOutCall) {
                    eventSet.setTimeOut(30, panel, $LegacyTextDesignOptionToolPanel_EventAccessor.timeOutCallback);
                }
                break;
            }
            case 3: {
                TreeMap<String, EventAccessorInterface.Call> lock = $VideoTrimToolPanel_EventAccessor.calls;
                ((VideoTrimToolPanel) obj).onSourceInfoAvailable();
                break;
            }
            // The delay flag is ignored here. The handler runs immediately on every call that
            // reaches this branch.
            default: {
                DispatchingSettingsTimeOutCallback lock = $SpriteDurationToolPanel_EventAccessor.panelFactory;
                ((SpriteDurationToolPanel) obj).onPlayStateChanged();
            }
        }
    }
}
