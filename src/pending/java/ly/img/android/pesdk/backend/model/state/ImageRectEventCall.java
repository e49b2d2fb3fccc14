/*
 * Dispatches an event to one of six handlers chosen by a fixed integer id, casting the receiver to
 * the branch's type and often passing it a state model fetched from the event set. Two branches
 * are gated: one by a source-change init flag, one by whether the call is delayed. Apart from the
 * default's scheduled time-out, each handler runs directly on the calling thread, and nothing here
 * posts to the main thread.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.VideoCompositionTimeOutCallback;
import ly.img.android.pesdk.ui.model.state.$UiState_EventAccessor;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.DispatchingSettingsTimeOutCallback;
import ly.img.android.pesdk.ui.panels.TextOptionHistoryTouchEndCallback;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.$TrimSlider_EventAccessor;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

public final class ImageRectEventCall implements EventAccessorInterface.Call {
    /**
     * Set once at construction. Ids 0 to 4 have their own cases, and any other value falls to the
     * default.
     */
    public final int callId;

    public ImageRectEventCall(int call) {
        this.callId = call;
    }

    @Override
    public final void call(EventSetInterface eventSet, Object obj, boolean isDelayedOrTimeOutCall) {
        // Each case first reads a static field of the matching accessor class, which loads that class.
        switch (callId) {
            case 0: {
                EditorShowStateCallback lock = $EditorShowState_EventAccessor.callback;
                ((EditorShowState) obj).invalidateImageRect(eventSet.getStateModel(LoadState.class));
                break;
            }
            case 1: {
                VideoCompositionTimeOutCallback lock = $RoxVideoCompositionOperation_EventAccessor.exportDoneCallback;
                RoxVideoCompositionOperation ref = (RoxVideoCompositionOperation) obj;
                // The source-change handler runs synchronously here when the flag is set. Without
                // that flag the branch does nothing beyond the cast.
                if (eventSet.hasInitCall("LoadSettings.SOURCE")) {
                    ref.sourceChanged();
                }
                break;
            }
            case 2: {
                TreeMap<String, EventAccessorInterface.Call> lock = $UiState_EventAccessor.calls;
                UiState ref = (UiState) obj;
                // The tool state is set from the menu model only on a direct call. A delayed or
                // time-out call reaches break having done nothing.
                if (!isDelayedOrTimeOutCall) {
                    ref.setToolState(eventSet.getStateModel(UiStateMenu.class));
                }
                break;
            }
            case 3: {
                TextOptionHistoryTouchEndCallback lock = $TextOptionToolPanel_EventAccessor.callback;
                ((TextOptionToolPanel) obj).onLayerOrderChange();
                break;
            }
            case 4: {
                TreeMap<String, EventAccessorInterface.Call> lock = $TrimSlider_EventAccessor.calls;
                ((TrimSlider) obj).onUpdateCurrentTime();
                break;
            }
            default: {
                DispatchingSettingsTimeOutCallback lock = $SpriteDurationToolPanel_EventAccessor.panelFactory;
                SpriteDurationToolPanel ref = (SpriteDurationToolPanel) obj;
                // A direct call schedules the panel with panelFactory after a delay of 100 and
                // returns. A delayed or time-out call does no further work.
                if (!isDelayedOrTimeOutCall) {
                    int delayTimeOrFPS = 100;
                    eventSet.setTimeOut(delayTimeOrFPS, ref, $SpriteDurationToolPanel_EventAccessor.panelFactory);
                    return;
                }
            }
        }
    }
}
