/*
 * Routes one event to one of six handlers chosen by a fixed integer id. The id decides which type
 * the receiver object is cast to and which of its methods runs. The event set passed in supplies
 * the state models handed to those methods and the init-call flags that gate the menu branch. Most
 * branches act directly, the menu branch posts tasks to the main thread, and the default branch
 * schedules a time-out on the event set instead of acting at once.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.VideoCompositionTimeOutCallback;
import ly.img.android.pesdk.ui.model.state.$UiStateMenu_EventAccessor;
import ly.img.android.pesdk.ui.model.state.$UiStateMenu_EventAccessor$LayerListChangeTask;
import ly.img.android.pesdk.ui.model.state.$UiStateMenu_EventAccessor$OpenMainMenuTask;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.DispatchingSettingsTimeOutCallback;
import ly.img.android.pesdk.ui.panels.TextOptionHistoryTouchEndCallback;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.$TrimSlider_EventAccessor;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

public final class EditorShowEventCall implements EventAccessorInterface.Call {
    /**
     * Fixed at construction, so one instance runs the same branch on every call. Ids 0 to 4 select
     * their own cases, and any other value, negatives included, reaches the default branch.
     */
    public final int callId;

    public EditorShowEventCall(int call) {
        this.callId = call;
    }

    /**
     * The receiver obj must be of the type its branch casts to, or the cast throws
     * ClassCastException before the handler runs. The boolean only matters in the default branch.
     */
    @Override
    public final void call(EventSetInterface eventSet, Object obj, boolean isDelayedOrTimeOutCall) {
        // Each case first reads a static field of the matching accessor class, which loads that class.
        switch (callId) {
            case 0: {
                EditorShowStateCallback lock = $EditorShowState_EventAccessor.callback;
                ((EditorShowState) obj).onImageRotationChanged(eventSet.getStateModel(TransformSettings.class));
                break;
            }
            case 1: {
                VideoCompositionTimeOutCallback lock = $RoxVideoCompositionOperation_EventAccessor.exportDoneCallback;
                ((RoxVideoCompositionOperation) obj).onVideoReorder();
                break;
            }
            case 2: {
                TreeMap<String, EventAccessorInterface.Call> lock = $UiStateMenu_EventAccessor.calls;
                UiStateMenu menu = (UiStateMenu) obj;
                // The two flag checks are independent. When both flags are set, the open-menu task
                // is posted first and the layer-list task second. With neither set, the branch
                // does no further work.
                if (eventSet.hasInitCall("LoadSettings.SOURCE")) {
                    ThreadUtils.runOnMainThread(new $UiStateMenu_EventAccessor$OpenMainMenuTask(menu));
                }
                // Unlike the open-menu task, this task also receives the event set along with the
                // menu.
                if (eventSet.hasInitCall("LayerListSettings.SELECTED_LAYER")) {
                    ThreadUtils.runOnMainThread(new $UiStateMenu_EventAccessor$LayerListChangeTask(menu, eventSet));
                }
                break;
            }
            case 3: {
                TextOptionHistoryTouchEndCallback lock = $TextOptionToolPanel_EventAccessor.callback;
                ((TextOptionToolPanel) obj).onHistoryChanged(eventSet.getStateModel(HistoryState.class));
                break;
            }
            case 4: {
                TreeMap<String, EventAccessorInterface.Call> lock = $TrimSlider_EventAccessor.calls;
                ((TrimSlider) obj).updateVideoList();
                break;
            }
            // Reached by every id outside 0 to 4, so such a call needs a SpriteDurationToolPanel
            // receiver.
            default: {
                DispatchingSettingsTimeOutCallback lock = $SpriteDurationToolPanel_EventAccessor.panelFactory;
                SpriteDurationToolPanel ref = (SpriteDurationToolPanel) obj;
                // A direct call schedules the panel with the panelFactory callback after a delay
                // of 100 and returns. A delayed or time-out call skips this and ends with no
                // further work.
                if (!isDelayedOrTimeOutCall) {
                    int delayTimeOrFPS = 100;
                    eventSet.setTimeOut(delayTimeOrFPS, ref, $SpriteDurationToolPanel_EventAccessor.panelFactory);
                    return;
                }
            }
        }
    }
}
