/*
 * Dispatches one layer or editor event to a target chosen by the callType fixed at construction,
 * sharing the case numbers of the other event calls here but not all of their actions. Case 0 and
 * the default only schedule timeouts of 30 through the event set; case 1 decides per init call
 * whether to post work to the main thread or act directly; cases 2 to 5 call the target at once
 * with no condition. The object argument must be of the class its case casts to.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyAcceptButton_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyAcceptButton;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.layer.$TextGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$TextGlLayer_EventAccessor$a;
import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.operator.rox.$RoxCropMaskOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.CancelTextButton;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class LayerEventCall implements EventAccessorInterface.Call {

    public final int callType;

    public LayerEventCall(int eventCall) {
        this.callType = eventCall;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object object, boolean flag) {
        // Each case first reads its accessor's static field, which makes sure that class is initialised.
        switch (this.callType) {
            case 0: {
                AcceptButtonTimeOutCallback acceptButtonCallback = $TsxImglyAcceptButton_EventAccessor.acceptEvent;
                // Same as case 0 in EditorEventCall and ToolEventCall: the timeout later leads to
                // AcceptButtonTimeOutCallback.onTimeOut for this button.
                eventSetInterface.setTimeOut(30, (TsxImglyAcceptButton) object, $TsxImglyAcceptButton_EventAccessor.acceptEvent);
                return;
            }
            case 1: {
                TreeMap<String, EventAccessorInterface.Call> textLayerCalls = $TextGlLayer_EventAccessor.a;
                TextGlLayer layer = (TextGlLayer) object;
                // A transformation init call is handled on the main thread, while a horizontal
                // flip is applied right away on the calling thread with the current
                // TransformSettings; both can happen in one call.
                if (eventSetInterface.hasInitCall("EditorShowState.TRANSFORMATION")) {
                    ThreadUtils.runOnMainThread(new $TextGlLayer_EventAccessor$a(layer, eventSetInterface));
                }
                if (eventSetInterface.hasInitCall("TransformSettings.HORIZONTAL_FLIP")) {
                    layer.onFlipImage(eventSetInterface.getStateModel(TransformSettings.class));
                }
                return;
            }
            case 2: {
                TreeMap<String, EventAccessorInterface.Call> cropMaskCalls = $RoxCropMaskOperation_EventAccessor.a;
                ((RoxCropMaskOperation) object).flagAsDirty();
                return;
            }
            // Hands the current LayerListSettings to the activity on the calling thread.
            case 3: {
                TreeMap<String, EventAccessorInterface.Call> activityCalls = $EditorActivity_EventAccessor.a;
                ((EditorActivity) object).onEnterMainMenu(eventSetInterface.getStateModel(LayerListSettings.class));
                return;
            }
            case 4: {
                ly.img.android.pesdk.ui.panels.d panelAccessor = $TextDesignOptionToolPanel_EventAccessor.a;
                ((TextDesignOptionToolPanel) object).updateConfig();
                return;
            }
            // Passes ProgressState directly, where EditorEventCall's case 5 instead posts work
            // only on export and loading init calls.
            case 5: {
                TreeMap<String, EventAccessorInterface.Call> rootViewCalls = $EditorRootView_EventAccessor.a;
                ((EditorRootView) object).onLoadingDataStateChanged(eventSetInterface.getStateModel(ProgressState.class));
                return;
            }
            // Covers callType 6 and any value outside 0 to 5; it schedules a timeout of 30 for the
            // cancel button, with the accessor field a as the callback.
            default: {
                ly.img.android.pesdk.ui.panels.e_2 cancelButtonAccessor = $CancelTextButton_EventAccessor.a;
                eventSetInterface.setTimeOut(30, (CancelTextButton) object, $CancelTextButton_EventAccessor.a);
                return;
            }
        }
    }
}
