/*
 * Routes an event-set call to a TextDesignGlLayer, RoxBackgroundRemoveOperation or EditorRootView
 * by the constructor's kind. The layer branch splits its work by thread. A transformation init
 * call posts a task to the main thread, while a horizontal-flip init call runs onFlipImage on the
 * calling thread.
 */
package app.events;

import ly.img.android.pesdk.backend.layer.$TextDesignGlLayer_EventAccessor$a;
import ly.img.android.pesdk.backend.layer.TextDesignGlLayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.operator.rox.$RoxBackgroundRemoveOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event callback that dispatches to one of several targets, selected by {@code kind}.
 */
public final class LayerEventCall implements EventAccessorInterface.Call {
    /**
     * 0 and 1 pick a case; every other value is treated as an EditorRootView.
     */
    public final int kind;
    public LayerEventCall(int kind) {
        this.kind = kind;
    }

    @Override
    public final void call(EventSetInterface es, Object o, boolean syncToMainThread) {
        switch (kind) {
            // TextDesignGlLayer
            case  0:
                TextDesignGlLayer layer = (TextDesignGlLayer) o;
                // The two checks are independent, so one call can both post the transformation
                // task and apply the flip.
                if (es.hasInitCall("EditorShowState.TRANSFORMATION")) {
                    ThreadUtils.runOnMainThread(new $TextDesignGlLayer_EventAccessor$a(layer, es));
                }
                if (es.hasInitCall("TransformSettings.HORIZONTAL_FLIP")) {
                    // Runs synchronously and reads TransformSettings from the event set at call
                    // time.
                    layer.onFlipImage(es.getStateModel(TransformSettings.class));
                }
                break;

            // RoxBackgroundRemoveOperation
            case 1:
                // Schedules unconditionally with a delay argument of 100; no init call is tested
                // here.
                es.setTimeOut(100, (RoxBackgroundRemoveOperation) o, $RoxBackgroundRemoveOperation_EventAccessor.a);
                break;

            // EditorRootView
            default:
                ((EditorRootView) o).onExportStateChanged(es.getStateModel(ProgressState.class));
                break;
        }
    }
}
