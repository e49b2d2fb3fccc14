/*
 * Routes one event to one of six receivers, picked by an index fixed at construction. The index
 * decides which receiver type the caller object is cast to and which of its handlers runs, so a
 * caller of the wrong type for the index fails at the cast with a ClassCastException. Where a
 * handler needs state, the event set supplies the current ProgressState or HistoryState model
 * rather than the receiver reading it itself.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyProgressView_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyProgressView;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.operator.rox.$RoxLoadOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.f_2;
import ly.img.android.pesdk.ui.panels.g_2;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

// Dispatches one event call chosen by case index; each case first reads its accessor's field.
public final class ExportProgressEventCall implements EventAccessorInterface.Call {

    /**
     * Any int is accepted with no range check: 0 to 4 pick a named case and every other value,
     * negative ones included, falls through to the sprite-duration handler.
     */
    public ExportProgressEventCall(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * Never changed after construction, so one instance dispatches to the same receiver type on
     * every call.
     */
    public final int caseIndex;

    @Override
    public final void call(EventSetInterface eventSetInterface, Object eventCaller, boolean wasThreadInitialized) {
        // Each case ends the method and nothing follows the switch, so return and break would
        // behave the same here.
        switch (this.caseIndex) {
            // The progress screen view gets the current ProgressState from the event set and
            // handles it in onExportProgressChanged.
            case 0:
                TreeMap<String, EventAccessorInterface.Call> progressViewCalls = $TsxImglyProgressView_EventAccessor.synchronyCalls;
                ((TsxImglyProgressView)eventCaller).onExportProgressChanged(eventSetInterface.getStateModel(ProgressState.class));
                return;
            case 1:
                TreeMap<String, EventAccessorInterface.Call> loadOperationCalls = $RoxLoadOperation_EventAccessor.a;
                RoxLoadOperation operation = (RoxLoadOperation)eventCaller;
                return;
            // Calls the editor activity's cancel handler directly; no state model is fetched.
            case 2:
                TreeMap<String, EventAccessorInterface.Call> activityCalls = $EditorActivity_EventAccessor.a;
                ((EditorActivity)eventCaller).onCancelClicked();
                return;
            case 3:
                f_2 textOptionCall = $TextOptionToolPanel_EventAccessor.a;
                // The panel is not called now; the panel and its accessor's call are handed to the
                // event set's setTimeOut, with 30 as the first argument.
                eventSetInterface.setTimeOut(30, (TextOptionToolPanel)eventCaller, $TextOptionToolPanel_EventAccessor.a);
                return;
            // Gives the progress widget the same ProgressState as case 0, but through
            // onExportStateChanged.
            case 4:
                TreeMap<String, EventAccessorInterface.Call> progressWidgetCalls = $ProgressView_EventAccessor.a;
                ((ProgressView)eventCaller).onExportStateChanged(eventSetInterface.getStateModel(ProgressState.class));
                return;
            // Every index outside 0 to 4 lands here and hands the HistoryState model to the
            // sprite-duration panel's onMenuChanged.
            default:
                g_2 spriteDurationCall = $SpriteDurationToolPanel_EventAccessor.a;
                ((SpriteDurationToolPanel)eventCaller).onMenuChanged(eventSetInterface.getStateModel(HistoryState.class));
        }
    }
}
