/*
 * Turns a numeric call id, fixed when the object is built, into one event-handler invocation on a
 * target object. Each call to call switches on that id. Id 0 forwards to a VideoState handler, and
 * id 2 forwards to a MenuToolPanel handler. Id 1 asks the event set which named events it reports
 * as init calls and runs the matching GlGround handlers, some of them wrapped in tasks for the
 * main thread. Every other id registers a timeout for an AcceptButton.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import callbacks.AcceptButtonCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor.InvalidateTask;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor.TransformationChangedTask;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor.StageOverlapTask;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor.PreviewRenderedTask;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.MenuQuickOptionVisibilityCallback;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Dispatches event calls by their id.
 */
public final class StateEventCall implements EventAccessorInterface.Call {

    /**
     * call id
     */
    public final int callId;

    /**
     * Constructor
     *
     * @param methodId call id
     */
    public StateEventCall(int methodId) {
        // callId is final, so one instance always takes the same branch; the id is not
        // range-checked, so any value outside 0 to 2 reaches the default branch.
        this.callId = methodId;
    }

    @Override
    public final void call(EventSetInterface eventSet, Object target, boolean isInitialCall) {
        // Each branch casts target to the type its id expects, so a target of another type throws
        // ClassCastException instead of running a handler.
        switch (callId) {
            case 0: {
                // Reading the accessor's static field initializes its class.
                TreeMap<String, EventAccessorInterface.Call> videoStateCalls = $VideoState_EventAccessor.eventCalls;
                ((VideoState) target).onVideoTrimLengthChanges();
                break;
            }

            case 1: {
                // Reading the accessor's static field initializes its class.
                TreeMap<String, EventAccessorInterface.Call> glGroundCalls = $GlGround_EventAccessor.eventCalls;
                GlGround glGround = (GlGround) target;
                // The checks are independent and run in the order written, so a set holding both
                // BACKGROUND_COLOR and SOURCE_INFO calls onSetBackgroundColor first and then
                // onSourceLoaded.
                if (eventSet.hasInitCall("EditorShowState.UI_OVERLAY_INVALID")) {
                    // Wrapped in a task and handed to ThreadUtils.runOnMainThread, unlike the
                    // direct calls below, which run on the thread that called call.
                    ThreadUtils.runOnMainThread(new InvalidateTask(glGround));
                }
                if (eventSet.hasInitCall("LayerListSettings.BACKGROUND_COLOR")) {
                    // The state model comes from the event set itself, so the handler sees the
                    // set's current LayerListSettings.
                    LayerListSettings layerListSettings = eventSet.getStateModel(LayerListSettings.class);
                    glGround.onSetBackgroundColor$pesdk_backend_core_release(layerListSettings);
                }
                if (eventSet.hasInitCall("LoadState.SOURCE_INFO")) {
                    LoadState loadState = eventSet.getStateModel(LoadState.class);
                    glGround.onSourceLoaded(loadState);
                }
                if (eventSet.hasInitCall("EditorShowState.TRANSFORMATION")) {
                    // Unlike the other posted tasks, this one also receives the event set.
                    ThreadUtils.runOnMainThread(new TransformationChangedTask(glGround, eventSet));
                }
                if (eventSet.hasInitCall("LayerListSettings.LAYER_LIST")) {
                    glGround.onAttachLayer$pesdk_backend_core_release();
                }
                if (eventSet.hasInitCall("EditorShowState.STAGE_OVERLAP")) {
                    ThreadUtils.runOnMainThread(new StageOverlapTask(glGround));
                }
                // Any one of these five names forces a render, so TRANSFORMATION or LAYER_LIST
                // triggers its own handler above and also this render, which runs after those
                // handlers.
                if (eventSet.hasInitCall("EditorShowState.TRANSFORMATION")
                        || eventSet.hasInitCall("EditorShowState.PREVIEW_DIRTY")
                        || eventSet.hasInitCall("LayerListSettings.LAYER_LIST")
                        || eventSet.hasInitCall("LayerListSettings.PREVIEW_DIRTY")
                        || eventSet.hasInitCall("TransformSettings.CROP_RECT_TRANSLATE")) {
                    glGround.previewForceRendering();
                }
                if (eventSet.hasInitCall("EditorShowState.PREVIEW_IS_READY")) {
                    ThreadUtils.runOnMainThread(new PreviewRenderedTask(glGround));
                }
                break;
            }

            case 2: {
                // Reading the accessor's static field initializes its class.
                MenuQuickOptionVisibilityCallback visibilityCallback = $MenuToolPanel_EventAccessor.visibilityCallback;
                ((MenuToolPanel) target).onBackgroundRemovalUnavailable();
                break;
            }

            // Reached for every id other than 0, 1 and 2, for example 3 or -1.
            default: {
                AcceptButton acceptButton = (AcceptButton) target;

                AcceptButtonCall acceptButtonCall = $AcceptButton_EventAccessor.timeOutCall;
                // Registers the accessor's static timeout call with the event set for this button,
                // using the value 30.
                eventSet.setTimeOut(30, acceptButton, $AcceptButton_EventAccessor.timeOutCall);

                break;
            }
        }
    }
}
