/*
 * Routes an event-set call to one of five receiver types, chosen by the kind fixed at
 * construction. Kinds 0 and 1 call the receiver directly. Kinds 2 and 3 and the default branch
 * test which init calls the event set holds. For each match they either schedule a delayed
 * callback through the event set or post work to the main thread. Each branch casts the receiver
 * unchecked, so the receiver must be the type its kind expects.
 */
package app.events;

import ly.img.android.pesdk.backend.layer.TextDesignGlLayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor$a;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor$b;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor$c;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.viewholder.$ColorViewHolder_EventAccessor$a;
import ly.img.android.pesdk.ui.viewholder.$ColorViewHolder_EventAccessor$b;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelButton_EventAccessor$a;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event callback that dispatches to one of several targets, selected by {@code kind}.
 */
public final class DesignPanelEventCall implements EventAccessorInterface.Call {
    /**
     * Selects the branch in call: 0 to 3 pick a case, and any other value falls to the
     * CancelButton default.
     */
    public final int kind;
    public DesignPanelEventCall(int kind) {
        this.kind = kind;
    }

    @Override
    public final void call(EventSetInterface es, Object o, boolean syncToMainThread) {
        switch (kind) {
            // TextDesignGlLayer
            case  0:
                ((TextDesignGlLayer) o).onWorldTransformationChanged(es.getStateModel(EditorShowState.class));
                break;

            // RoxBackgroundRemoveOperation
            case 1:
                ((RoxBackgroundRemoveOperation) o).flagAsDirty();
                break;

            // TextDesignOptionToolPanel
            case 2:
                TextDesignOptionToolPanel panel = (TextDesignOptionToolPanel) o;
                // The checks in this case are independent, so a single call can trigger several of
                // the actions below, in this order.
                if (es.hasInitCall("EditorShowState.LAYER_TOUCH_END")) {
                    // Passes 30 as the delay argument and the accessor's field a, leaving the
                    // timing to the event set.
                    es.setTimeOut(30, panel, $TextDesignOptionToolPanel_EventAccessor.a);
                }
                if (es.hasInitCall("TextDesignLayerSettings.CONFIG")
                        || es.hasInitCall("TextDesignLayerSettings.COLOR")) {
                    panel.updateConfig();
                }
                if (es.hasInitCall("HistoryState.UNDO") || es.hasInitCall("HistoryState.REDO")
                        || es.hasInitCall("HistoryState.HISTORY_CREATED")) {
                    // Undo, redo and history creation share one main-thread task that is built
                    // from both the event set and the panel.
                    ThreadUtils.runOnMainThread(new $TextDesignOptionToolPanel_EventAccessor$a(es, panel));
                }
                if (es.hasInitCall("LayerListSettings.LAYER_LIST")
                        || es.hasInitCall("LayerListSettings.SELECTED_LAYER")) {
                    // Layer list changes post a task built from the panel alone.
                    ThreadUtils.runOnMainThread(new $TextDesignOptionToolPanel_EventAccessor$b(panel));
                }
                if (es.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
                    ThreadUtils.runOnMainThread(new $TextDesignOptionToolPanel_EventAccessor$c(es, panel));
                }
                break;

            // ColorViewHolder
            case 3:
                ColorViewHolder holder = (ColorViewHolder) o;
                // The position and smooth-color checks post separate tasks, so both can run for
                // one call.
                if (es.hasInitCall("ColorPipetteState.POSITION")) {
                    ThreadUtils.runOnMainThread(new $ColorViewHolder_EventAccessor$a(holder));
                }
                if (es.hasInitCall("ColorPipetteState.SMOOTH_COLOR")) {
                    ThreadUtils.runOnMainThread(new $ColorViewHolder_EventAccessor$b(holder));
                }
                break;

            // CancelButton
            default:
                CancelButton button = (CancelButton) o;
                // Entering, leaving and leave-and-revert of a tool all post the same task; with
                // none of these init calls, the call does nothing.
                if (es.hasInitCall("UiStateMenu.ENTER_TOOL") || es.hasInitCall("UiStateMenu.LEAVE_TOOL")
                        || es.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
                    ThreadUtils.runOnMainThread(new $CancelButton_EventAccessor$a(es, button));
                }
                break;
        }
    }
}
