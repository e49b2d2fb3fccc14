/*
 * Routes one event to one of five receivers by a fixed index, casting the caller object to that
 * case's receiver type. Two cases are guarded. The screen operation is marked dirty only when the
 * event set reports a PREVIEW_DIRTY init call. The tool container reacts only when
 * wasThreadInitialized is false, and it then receives the UiStateMenu model. The other cases call
 * their handler directly with no condition.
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
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.f_2;
import ly.img.android.pesdk.ui.panels.g_2;
import ly.img.android.pesdk.ui.widgets.$ToolContainer_EventAccessor;
import ly.img.android.pesdk.ui.widgets.ToolContainer;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.$SpriteDurationToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

// Dispatches one event call chosen by case index; each case first reads its accessor's field.
public final class ToolStackEventCall implements EventAccessorInterface.Call {

    /**
     * Indices 0 to 3 select a named case; any other value goes to the default branch.
     */
    public ToolStackEventCall(int caseIndex) {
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
            case 1:
                TreeMap<String, EventAccessorInterface.Call> screenOperationCalls = $RoxScreenOperation_EventAccessor.a;
                RoxScreenOperation operation = (RoxScreenOperation)eventCaller;
                // Without a PREVIEW_DIRTY init call the operation is left untouched.
                if (eventSetInterface.hasInitCall("EditorShowState.PREVIEW_DIRTY")) {
                    operation.flagAsDirty();
                }
                break;
            // Forwards to the text panel's double-tap handler with no state model.
            case 2:
                f_2 textOptionCall = $TextOptionToolPanel_EventAccessor.a;
                ((TextOptionToolPanel)eventCaller).onDoubleTapped();
                break;
            case 3:
                TreeMap<String, EventAccessorInterface.Call> toolContainerCalls = $ToolContainer_EventAccessor.a;
                ToolContainer container = (ToolContainer)eventCaller;
                // When the flag is true, the container does not get the UiStateMenu model from
                // this call.
                if (!wasThreadInitialized) {
                    container.onToolStackChanged(eventSetInterface.getStateModel(UiStateMenu.class));
                }
                break;
            // Index 4 and any other value reach here and pass HistoryState to the sprite-duration
            // panel's onMenuChanged.
            default:
                g_2 spriteDurationCall = $SpriteDurationToolPanel_EventAccessor.a;
                ((SpriteDurationToolPanel)eventCaller).onMenuChanged(eventSetInterface.getStateModel(HistoryState.class));
        }
    }
}
