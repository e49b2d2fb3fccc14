/*
 * Routes an event-set call to one of five receiver types by the constructor's kind, with no
 * init-call checks in any branch. Each kind either calls its receiver directly or schedules a
 * delayed callback through the event set.
 */
package app.events;

import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.CancelTextButton;

/**
 * Event callback that dispatches to one of several targets, selected by {@code kind}.
 */
public final class TextLayerEventCall implements EventAccessorInterface.Call {
    /**
     * Values 0 to 3 pick a case; any other value is cast to CancelTextButton, so the receiver must
     * match.
     */
    public final int kind;
    public TextLayerEventCall(int kind) {
        this.kind = kind;
    }

    @Override
    public final void call(EventSetInterface es, Object o, boolean syncToMainThread) {
        // The cast in each case throws ClassCastException if the receiver is not the type that
        // kind expects.
        switch (kind) {
            // TextGlLayer
            case  0:
                ((TextGlLayer) o).onFlipImage(es.getStateModel(TransformSettings.class));
                break;

            // RoxBackgroundRemoveOperation
            case 1:
                ((RoxBackgroundRemoveOperation) o).flagAsDirty();
                break;

            // TextDesignOptionToolPanel
            case 2:
                // Both scheduling branches pass a delay argument of 30 and the accessor's field a,
                // and never call the target directly.
                es.setTimeOut(30, (TextDesignOptionToolPanel) o, $TextDesignOptionToolPanel_EventAccessor.a);
                break;

            // EditorRootView
            case 3:
                ((EditorRootView) o).onExportStateChanged(es.getStateModel(ProgressState.class));
                break;

            // CancelTextButton
            default:
                es.setTimeOut(30, (CancelTextButton) o, $CancelTextButton_EventAccessor.a);
                break;
        }
    }
}
