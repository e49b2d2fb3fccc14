/*
 * Routes an event-set call to one of six receiver types by the constructor's kind, mostly with a
 * single direct call or a delayed callback scheduled through the event set. Only kinds 2 and 3 are
 * conditional: one on the resume init call, the other on the syncToMainThread flag.
 */
package app.events;

import ly.img.android.pesdk.backend.layer.TextDesignGlLayer;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation;
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;

/**
 * Event callback that dispatches to one of several targets, selected by {@code kind}.
 */
public final class DesignViewEventCall implements EventAccessorInterface.Call {
    /**
     * Values 0 to 4 pick a case; any other value is handled as a CancelButton.
     */
    public final int kind;
    public DesignViewEventCall(int kind) {
        this.kind = kind;
    }

    @Override
    public final void call(EventSetInterface es, Object o, boolean syncToMainThread) {
        switch (kind) {
            // TextDesignGlLayer
            case  0:
                ((TextDesignGlLayer) o).onFlipImage(es.getStateModel(TransformSettings.class));
                break;

            // RoxBackgroundRemoveOperation
            case 1:
                ((RoxBackgroundRemoveOperation) o).flagAsDirty();
                break;

            // ImgLyUITextureView
            case 2:
                ImgLyUITextureView view = (ImgLyUITextureView) o;
                // Does nothing unless the event set holds the resume init call.
                if (es.hasInitCall("EditorShowState.RESUME")) {
                    view.onEditorResume$pesdk_backend_core_release();
                }
                break;

            // TextDesignOptionToolPanel
            case 3:
                TextDesignOptionToolPanel panel = (TextDesignOptionToolPanel) o;
                // The delayed callback is scheduled only when the call is not being synced to the
                // main thread; otherwise this case does nothing.
                if (!syncToMainThread) {
                    es.setTimeOut(30, panel, $TextDesignOptionToolPanel_EventAccessor.b);
                }
                break;

            // ColorViewHolder
            case 4:
                ((ColorViewHolder) o).onColorValueChanged();
                break;

            // CancelButton
            default:
                // Uses the same delay argument of 30 as the panel case, with the button accessor's
                // field a.
                es.setTimeOut(30, (CancelButton) o, $CancelButton_EventAccessor.a);
                break;
        }
    }
}
