/*
 * Dispatches an event to one of five handlers by a fixed integer id, casting the receiver to the
 * branch's type. The text design panel branch does the most work. It tests several init-call flags
 * on the event set in a fixed order, and for each match it either schedules a 30 time-out, calls a
 * selection method directly, or posts a task to the main thread. The other branches either post
 * one gated task or call one method on the receiver directly.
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
import ly.img.android.pesdk.ui.panels.$LegacyTextDesignOptionToolPanel_EventAccessor$HistoryChanged;
import ly.img.android.pesdk.ui.panels.$LegacyTextDesignOptionToolPanel_EventAccessor$LayerOrderChanged;
import ly.img.android.pesdk.ui.panels.$LegacyTextDesignOptionToolPanel_EventAccessor$ToolStackChanged;
import ly.img.android.pesdk.ui.panels.$VideoTrimToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.LegacyTextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

public final class LayerListPanelEventCall implements EventAccessorInterface.Call {
    /**
     * Fixed at construction. Ids 0 to 3 pick their cases, and any other id reaches the default.
     */
    public final int callId;

    public LayerListPanelEventCall(int call) {
        this.callId = call;
    }

    @Override
    public final void call(EventSetInterface eventSet, Object obj, boolean isDelayedOrTimeOutCall) {
        // Each case first reads a static field of the matching accessor class, which loads that class.
        switch (callId) {
            case 0: {
                TreeMap<String, EventAccessorInterface.Call> lock = $LayerListSettings_EventAccessor.calls;
                LayerListSettings settings = (LayerListSettings) obj;
                // The task receives both the settings and the event set. With no image-rect flag,
                // the branch does nothing beyond the cast.
                if (eventSet.hasInitCall("EditorShowState.IMAGE_RECT")) {
                    ThreadUtils.runOnMainThread(new $LayerListSettings_EventAccessor$ImageRectTask(settings, eventSet));
                }
                break;
            }
            case 1: {
                RoxVideoCompositionOperation ref = ((RoxVideoCompositionOperation) obj);
                VideoCompositionTimeOutCallback lock = $RoxVideoCompositionOperation_EventAccessor.exportDoneCallback;
                ref.onAudioStateShouldChange();
                break;
            }
            case 2: {
                LocalStateSaveCallback lock = $LegacyTextDesignOptionToolPanel_EventAccessor.layerTouchEndCallback;
                LegacyTextDesignOptionToolPanel panel = (LegacyTextDesignOptionToolPanel) obj;
                // Each check below is independent, so one call can trigger several actions. This
                // time-out is scheduled whenever the touch-end flag is set, even on a delayed
                // call, since the delay flag is not tested here.
                if (eventSet.hasInitCall("EditorShowState.LAYER_TOUCH_END")) {
                    eventSet.setTimeOut(30, panel, $LegacyTextDesignOptionToolPanel_EventAccessor.layerTouchEndCallback);
                }
                if (eventSet.hasInitCall("TextDesignLayerSettings.CONFIG")) {
                    // Selection is updated directly within this call, unlike the later matches,
                    // which go through ThreadUtils.runOnMainThread.
                    panel.setSelection();
                }
                // The three history flags are joined with ||, so undo and redo in one event set
                // still post a single HistoryChanged task. Evaluation stops at the first flag
                // found.
                if (eventSet.hasInitCall("HistoryState.UNDO") || eventSet.hasInitCall("HistoryState.REDO")
                        || eventSet.hasInitCall("HistoryState.HISTORY_CREATED")) {
                    ThreadUtils.runOnMainThread(new $LegacyTextDesignOptionToolPanel_EventAccessor$HistoryChanged(eventSet, panel));
                }
                // Likewise, one LayerOrderChanged task is posted whether the layer list, the
                // selected layer or both changed.
                if (eventSet.hasInitCall("LayerListSettings.LAYER_LIST")
                        || eventSet.hasInitCall("LayerListSettings.SELECTED_LAYER")) {
                    ThreadUtils.runOnMainThread(new $LegacyTextDesignOptionToolPanel_EventAccessor$LayerOrderChanged(panel));
                }
                // Like the history task, the tool-stack task receives the event set as well as the
                // panel.
                if (eventSet.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
                    ThreadUtils.runOnMainThread(new $LegacyTextDesignOptionToolPanel_EventAccessor$ToolStackChanged(eventSet, panel));
                }
                break;
            }
            case 3: {
                TreeMap<String, EventAccessorInterface.Call> lock = $VideoTrimToolPanel_EventAccessor.calls;
                ((VideoTrimToolPanel) obj).updateTimeViews();
                break;
            }
            // There is no delay handling here. The play-state handler runs on every call that
            // reaches the default.
            default: {
                DispatchingSettingsTimeOutCallback lock = $SpriteDurationToolPanel_EventAccessor.panelFactory;
                ((SpriteDurationToolPanel) obj).onPlayStateChanged();
            }
        }
    }
}
