/*
 * Dispatches one tool or editor event to a target chosen by the callType fixed at construction;
 * its default branch, reached by every value other than 0 to 4, drives an ImgLyTitleBar. Cases 2
 * and 3 look at the event set's init calls and act only for named events, case 3 posting most of
 * its work to the main thread; the other cases act at once or, for case 0, schedule a timeout. As
 * in the sibling event calls, the object argument must be of the class its case casts to.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyAcceptButton_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyAcceptButton;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.layer.$TransformUILayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.TransformUILayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.$RoxCropMaskOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor$a;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor$b;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor$c;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor$d;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ToolEventCall implements EventAccessorInterface.Call {

    /**
     * Fixed at construction; the five explicit cases plus the default give six distinct actions.
     */
    public final int callType;

    public ToolEventCall(int eventCall) {
        this.callType = eventCall;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object object, boolean flag) {
        // Each case first reads its accessor's static field, which makes sure that class is initialised.
        switch (this.callType) {
            case 0: {
                AcceptButtonTimeOutCallback acceptButtonCallback = $TsxImglyAcceptButton_EventAccessor.acceptEvent;
                eventSetInterface.setTimeOut(30, (TsxImglyAcceptButton) object, $TsxImglyAcceptButton_EventAccessor.acceptEvent);
                return;
            }
            // Asks the transform layer to react to an aspect change, with no state model passed
            // and no condition checked.
            case 1: {
                TreeMap<String, EventAccessorInterface.Call> transformLayerCalls = $TransformUILayer_EventAccessor.a;
                ((TransformUILayer) object).onFitRectInvalidAfterAspectChange();
                return;
            }
            case 2: {
                TreeMap<String, EventAccessorInterface.Call> cropMaskCalls = $RoxCropMaskOperation_EventAccessor.a;
                RoxCropMaskOperation operation = (RoxCropMaskOperation) object;
                // Only an aspect change or an export start marks the crop mask dirty; any other
                // init call leaves it untouched.
                if (eventSetInterface.hasInitCall("TransformSettings.ASPECT") || eventSetInterface.hasInitCall("ProgressState.EXPORT_START")) {
                    operation.flagAsDirty();
                }
                return;
            }
            case 3: {
                TreeMap<String, EventAccessorInterface.Call> activityCalls = $EditorActivity_EventAccessor.a;
                EditorActivity activity = (EditorActivity) object;
                // Each check below is independent, so one call can post up to four instances to
                // the main thread, in the order written: broken or unsupported source, ready,
                // image rect or tool leave, background export.
                if (eventSetInterface.hasInitCall("LoadState.SOURCE_IS_BROKEN")
                        || eventSetInterface.hasInitCall("LoadState.SOURCE_IS_UNSUPPORTED")) {
                    ThreadUtils.runOnMainThread(new $EditorActivity_EventAccessor$a(activity));
                }
                if (eventSetInterface.hasInitCall("LoadState.IS_READY")) {
                    ThreadUtils.runOnMainThread(new $EditorActivity_EventAccessor$b(activity));
                }
                if (eventSetInterface.hasInitCall("EditorShowState.IMAGE_RECT") || eventSetInterface.hasInitCall("UiStateMenu.LEAVE_TOOL")) {
                    ThreadUtils.runOnMainThread(new $EditorActivity_EventAccessor$c(activity));
                }
                if (eventSetInterface.hasInitCall("EditorSaveState.EXPORT_START_IN_BACKGROUND")) {
                    ThreadUtils.runOnMainThread(new $EditorActivity_EventAccessor$d(activity));
                }
                // The save click is the only event in this case handled directly on the calling
                // thread instead of being posted.
                if (eventSetInterface.hasInitCall("UiStateMenu.SAVE_CLICKED")) {
                    activity.onSaveClicked();
                }
                return;
            }
            // Passes the current HistoryState to the panel on the calling thread.
            case 4: {
                ly.img.android.pesdk.ui.panels.d panelAccessor = $TextDesignOptionToolPanel_EventAccessor.a;
                ((TextDesignOptionToolPanel) object).onHistoryChanged(eventSetInterface.getStateModel(HistoryState.class));
                return;
            }
            // Reached for callType 5 and every value outside 0 to 4.
            default: {
                TreeMap<String, EventAccessorInterface.Call> titleBarCalls = $ImgLyTitleBar_EventAccessor.a;
                ((ImgLyTitleBar) object).onMenuStateEnter();
                return;
            }
        }
    }
}
