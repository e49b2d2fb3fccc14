/*
 * Routes an event-set call to one of six receiver types by the constructor's kind. Most branches
 * make one direct call and pass a state model from the event set where one is needed. The
 * RoxBackgroundRemoveOperation branch instead checks init calls, and it may both mark the
 * operation dirty and schedule a delayed callback.
 */
package app.events;

import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.operator.rox.$RoxBackgroundRemoveOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.CancelTextButton;

/**
 * Event callback that dispatches to one of several targets, selected by {@code kind}.
 */
public final class EditorEventCall implements EventAccessorInterface.Call {
    /**
     * Values 0 to 4 pick a case; any other value treats the receiver as a CancelTextButton.
     */
    public final int kind;
    public EditorEventCall(int kind) {
        this.kind = kind;
    }

    @Override
    public final void call(EventSetInterface es, Object o, boolean syncToMainThread) {
        switch (kind) {
            // TextGlLayer
            case  0:
                ((TextGlLayer) o).onWorldTransformationChanged(es.getStateModel(EditorShowState.class));
                break;

            // RoxBackgroundRemoveOperation
            case 1:
                RoxBackgroundRemoveOperation operation = (RoxBackgroundRemoveOperation) o;
                // Any one of the removal, crop-rect or support init calls is enough to mark the
                // operation dirty.
                if (es.hasInitCall("BackgroundRemovalSettings.REMOVE_BACKGROUND")
                        || es.hasInitCall("TransformSettings.CROP_RECT")
                        || es.hasInitCall("BackgroundRemovalState.IS_SUPPORTED")) {
                    operation.flagAsDirty();
                }
                // Checked separately from the test above, so a call that holds both kinds of init
                // call marks the operation dirty and also schedules the callback.
                if (es.hasInitCall("LoadState.SOURCE_PRELOADED")) {
                    // Uses a delay argument of 100, longer than the 30 used by the button branch.
                    es.setTimeOut(100, operation, $RoxBackgroundRemoveOperation_EventAccessor.a);
                }
                break;

            // EditorActivity
            case 2:
                ((EditorActivity) o).onSaveClicked();
                break;

            // TextDesignOptionToolPanel
            case 3:
                ((TextDesignOptionToolPanel) o).updateConfig();
                break;

            // EditorRootView
            case 4:
                ((EditorRootView) o).onLoadingDataStateChanged(es.getStateModel(ProgressState.class));
                break;

            // CancelTextButton
            default:
                es.setTimeOut(30, (CancelTextButton) o, $CancelTextButton_EventAccessor.a);
                break;
        }
    }
}
