/*
 * Dispatches one editor event to one target object, picking the action by the callType fixed at
 * construction. Each case casts its object argument to the class that case expects, so a caller
 * must pass the matching target or get a ClassCastException; every value other than 0 to 5 goes to
 * the CancelTextButton branch. Some cases act at once on the calling thread, others check
 * hasInitCall for named state events and hand work to ThreadUtils.runOnMainThread, while case 0
 * only schedules a timeout.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyAcceptButton_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyAcceptButton;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.layer.$TransformUILayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.TransformUILayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.operator.rox.$RoxCropMaskOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor$a;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor$b;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor$a;
import ly.img.android.pesdk.ui.widgets.buttons.CancelTextButton;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class EditorEventCall implements EventAccessorInterface.Call {

    /**
     * Selects the branch in call; it is final, so an instance always performs the same action.
     */
    public final int callType;

    public EditorEventCall(int eventCall) {
        this.callType = eventCall;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object object, boolean flag) {
        // Each case first reads its accessor's static field, which makes sure that class is initialised.
        switch (this.callType) {
            case 0: {
                AcceptButtonTimeOutCallback acceptButtonCallback = $TsxImglyAcceptButton_EventAccessor.acceptEvent;
                // Schedules a timeout of 30 for the button; when it fires,
                // AcceptButtonTimeOutCallback.onTimeOut calls onToolChanged on that same button,
                // so nothing is done to it here.
                eventSetInterface.setTimeOut(30, (TsxImglyAcceptButton) object, $TsxImglyAcceptButton_EventAccessor.acceptEvent);
                return;
            }
            // Passes the current EditorShowState from the event set to the layer, synchronously
            // and with no condition.
            case 1: {
                TreeMap<String, EventAccessorInterface.Call> transformLayerCalls = $TransformUILayer_EventAccessor.a;
                ((TransformUILayer) object).onTransformationUpdated(eventSetInterface.getStateModel(EditorShowState.class));
                return;
            }
            // Marks the crop mask operation dirty with no condition and no hop to the main thread.
            case 2: {
                TreeMap<String, EventAccessorInterface.Call> cropMaskCalls = $RoxCropMaskOperation_EventAccessor.a;
                ((RoxCropMaskOperation) object).flagAsDirty();
                return;
            }
            case 3: {
                TreeMap<String, EventAccessorInterface.Call> activityCalls = $EditorActivity_EventAccessor.a;
                ((EditorActivity) object).openForceTool();
                return;
            }
            case 4: {
                ly.img.android.pesdk.ui.panels.d panelAccessor = $TextDesignOptionToolPanel_EventAccessor.a;
                ((TextDesignOptionToolPanel) object).onDoubleTapped();
                return;
            }
            case 5: {
                TreeMap<String, EventAccessorInterface.Call> rootViewCalls = $EditorRootView_EventAccessor.a;
                EditorRootView rootView = (EditorRootView) object;
                // The two checks are independent: an event set holding both an export and a
                // loading init call gets two instances posted, the export one first.
                if (eventSetInterface.hasInitCall("ProgressState.EXPORT_START") || eventSetInterface.hasInitCall("ProgressState.EXPORT_FINISH")) {
                    ThreadUtils.runOnMainThread(new $EditorRootView_EventAccessor$a(rootView, eventSetInterface));
                }
                if (eventSetInterface.hasInitCall("ProgressState.LOADING_START") || eventSetInterface.hasInitCall("ProgressState.LOADING_FINISH")) {
                    ThreadUtils.runOnMainThread(new $EditorRootView_EventAccessor$b(rootView, eventSetInterface));
                }
                return;
            }
            // Reached for callType 6 and for any value outside 0 to 5, including negatives; work
            // is posted only when one of the three tool menu init calls is present.
            default: {
                ly.img.android.pesdk.ui.panels.e_2 cancelButtonAccessor = $CancelTextButton_EventAccessor.a;
                CancelTextButton button = (CancelTextButton) object;
                if (eventSetInterface.hasInitCall("UiStateMenu.ENTER_TOOL") || eventSetInterface.hasInitCall("UiStateMenu.LEAVE_TOOL") || eventSetInterface.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
                    ThreadUtils.runOnMainThread(new $CancelTextButton_EventAccessor$a(eventSetInterface, button));
                }
                return;
            }
        }
    }
}
