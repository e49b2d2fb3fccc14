/*
 * Routes one event to one of seven receivers by a fixed index. Two cases act as filters: they ask
 * the event set, through hasInitCall, which named events started this dispatch. For the events
 * that match, they either call a handler or post runnables to the main thread, each runnable
 * holding the receiver and the event set. The remaining cases call one handler directly, sometimes
 * with a state model fetched from the event set. The menu case runs only when wasThreadInitialized
 * is false. The index must match the runtime type of the caller object, or the cast throws.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyProgressView_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyProgressView_EventAccessor$ExportProgressRunnable;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyProgressView_EventAccessor$ExportStateRunnable;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyProgressView;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.$EditorShowState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.a_2;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.b_2;
import ly.img.android.pesdk.ui.model.state.$UiStateMenu_EventAccessor;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.f_2;
import ly.img.android.pesdk.ui.panels.g_2;
import ly.img.android.pesdk.ui.widgets.$TrimSlider_EventAccessor;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor$a;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

// Dispatches one event call chosen by case index; each case first reads its accessor's field.
public final class PlaybackStateEventCall implements EventAccessorInterface.Call {

    /**
     * Indices 0 to 5 name cases; anything else runs the default branch.
     */
    public PlaybackStateEventCall(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    public final int caseIndex;

    @Override
    public final void call(EventSetInterface eventSetInterface, Object eventCaller, boolean wasThreadInitialized) {
        switch (this.caseIndex) {
            case 0:
                TreeMap<String, EventAccessorInterface.Call> progressViewCalls = $TsxImglyProgressView_EventAccessor.synchronyCalls;
                TsxImglyProgressView view = (TsxImglyProgressView)eventCaller;
                // The four start/finish events for export and loading are joined with
                // short-circuit OR, so the state runnable is posted once even when several of them
                // are present.
                if (eventSetInterface.hasInitCall("ProgressState.EXPORT_START") || eventSetInterface.hasInitCall("ProgressState.EXPORT_FINISH") || eventSetInterface.hasInitCall("ProgressState.LOADING_START") || eventSetInterface.hasInitCall("ProgressState.LOADING_FINISH")) {
                    ThreadUtils.runOnMainThread(new $TsxImglyProgressView_EventAccessor$ExportStateRunnable(view, eventSetInterface));
                }

                // Checked separately from the block above. An event set holding both a
                // start/finish event and EXPORT_PROGRESS therefore posts two runnables, the state
                // one first and then the progress one.
                if (eventSetInterface.hasInitCall("ProgressState.EXPORT_PROGRESS")) {
                    ThreadUtils.runOnMainThread(new $TsxImglyProgressView_EventAccessor$ExportProgressRunnable(view, eventSetInterface));
                }

                return;
            case 1:
                // Passes the TransformSettings model to the show-state object's rotation handler.
                a_2 showStateCall = $EditorShowState_EventAccessor.a;
                ((EditorShowState)eventCaller).onImageRotationChanged(eventSetInterface.getStateModel(TransformSettings.class));
                break;
            case 2:
                // Calls the composition operation's resume handler with no state argument.
                b_2 compositionCall = $RoxVideoCompositionOperation_EventAccessor.a;
                ((RoxVideoCompositionOperation)eventCaller).onResumeEditor();
                break;
            case 3:
                TreeMap<String, EventAccessorInterface.Call> menuCalls = $UiStateMenu_EventAccessor.a;
                UiStateMenu menu = (UiStateMenu)eventCaller;
                // When the flag is true, the main menu is not opened from this call.
                if (!wasThreadInitialized) {
                    menu.openMainMenu();
                }
                break;
            case 4:
                // Gives the text panel the current HistoryState model.
                f_2 textOptionCall = $TextOptionToolPanel_EventAccessor.a;
                ((TextOptionToolPanel)eventCaller).onHistoryChanged(eventSetInterface.getStateModel(HistoryState.class));
                break;
            case 5:
                // Asks the trim slider to rebuild its video list; no state model is fetched.
                TreeMap<String, EventAccessorInterface.Call> trimSliderCalls = $TrimSlider_EventAccessor.a;
                ((TrimSlider)eventCaller).updateVideoList();
                break;
            // Covers index 6 and every other unmatched value.
            default:
                g_2 spriteDurationCall = $SpriteDurationToolPanel_EventAccessor.a;
                SpriteDurationToolPanel panel = (SpriteDurationToolPanel)eventCaller;
                // The play-state handler runs in place on the calling thread, before the runnable
                // below is posted.
                if (eventSetInterface.hasInitCall("VideoState.VIDEO_START") || eventSetInterface.hasInitCall("VideoState.VIDEO_STOP")) {
                    panel.onPlayStateChanged();
                }

                // VIDEO_START and VIDEO_STOP appear in both conditions, so either one triggers the
                // direct onPlayStateChanged call and also the main-thread runnable. UNDO, REDO and
                // HISTORY_CREATED trigger only the runnable.
                if (eventSetInterface.hasInitCall("HistoryState.UNDO") || eventSetInterface.hasInitCall("HistoryState.REDO") || eventSetInterface.hasInitCall("HistoryState.HISTORY_CREATED") || eventSetInterface.hasInitCall("VideoState.VIDEO_START") || eventSetInterface.hasInitCall("VideoState.VIDEO_STOP")) {
                    ThreadUtils.runOnMainThread(new $SpriteDurationToolPanel_EventAccessor$a(panel, eventSetInterface));
                }
        }
    }
}
