/*
 * Routes one event to one of six receivers chosen by a fixed index. Most cases call a single
 * handler in place, either with no argument or with a state model fetched from the event set. The
 * progress-widget case instead checks which named ProgressState events started the dispatch. It
 * then posts up to two runnables to the main thread, each holding the widget and the event set.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyProgressView_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyProgressView;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.operator.rox.$RoxScreenOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.f_2;
import ly.img.android.pesdk.ui.panels.g_2;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor$a;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor$b;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

// Dispatches one event call chosen by case index; each case first reads its accessor's field.
public final class ScreenUpdateEventCall implements EventAccessorInterface.Call {

    /**
     * No range check; values outside 0 to 4 take the default branch.
     */
    public ScreenUpdateEventCall(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    public final int caseIndex;

    @Override
    public final void call(EventSetInterface eventSetInterface, Object eventCaller, boolean wasThreadInitialized) {
        switch (this.caseIndex) {
            // The progress screen view receives the current ProgressState through
            // onExportStateChanged.
            case 0:
                TreeMap<String, EventAccessorInterface.Call> progressViewCalls = $TsxImglyProgressView_EventAccessor.synchronyCalls;
                ((TsxImglyProgressView)eventCaller).onExportStateChanged(eventSetInterface.getStateModel(ProgressState.class));
                return;
            // Every dispatch of this case marks the screen operation dirty, with no event check,
            // unlike the PREVIEW_DIRTY-guarded case in ToolStackEventCall.
            case 1:
                TreeMap<String, EventAccessorInterface.Call> screenOperationCalls = $RoxScreenOperation_EventAccessor.a;
                RoxScreenOperation operation = (RoxScreenOperation)eventCaller;
                operation.flagAsDirty();
                break;
            // Calls the activity's close handler; no state is read.
            case 2:
                TreeMap<String, EventAccessorInterface.Call> activityCalls = $EditorActivity_EventAccessor.a;
                ((EditorActivity)eventCaller).onCloseClicked();
                break;
            // Invokes updateUi on the text panel without fetching any state model.
            case 3:
                f_2 textOptionCall = $TextOptionToolPanel_EventAccessor.a;
                ((TextOptionToolPanel)eventCaller).updateUi();
                break;
            case 4:
                TreeMap<String, EventAccessorInterface.Call> progressWidgetCalls = $ProgressView_EventAccessor.a;
                ProgressView progressView = (ProgressView)eventCaller;
                // Any one of the four start/finish events posts the state runnable, and only once,
                // because the checks short-circuit.
                if (eventSetInterface.hasInitCall("ProgressState.EXPORT_START") || eventSetInterface.hasInitCall("ProgressState.EXPORT_FINISH") || eventSetInterface.hasInitCall("ProgressState.LOADING_START") || eventSetInterface.hasInitCall("ProgressState.LOADING_FINISH")) {
                    ThreadUtils.runOnMainThread(new $ProgressView_EventAccessor$a(progressView, eventSetInterface));
                }

                // Independent of the check above, so an event set holding both kinds of event
                // posts both runnables in this order.
                if (eventSetInterface.hasInitCall("ProgressState.EXPORT_PROGRESS")) {
                    ThreadUtils.runOnMainThread(new $ProgressView_EventAccessor$b(progressView, eventSetInterface));
                }
                break;
            // Index 5 and every unmatched value reach here and pass HistoryState to onMenuChanged.
            default:
                g_2 spriteDurationCall = $SpriteDurationToolPanel_EventAccessor.a;
                ((SpriteDurationToolPanel)eventCaller).onMenuChanged(eventSetInterface.getStateModel(HistoryState.class));
        }
    }
}
