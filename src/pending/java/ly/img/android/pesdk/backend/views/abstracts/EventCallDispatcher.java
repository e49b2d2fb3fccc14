/*
 * Single Call implementation whose callType, fixed at construction, chooses in call which method
 * to invoke on the event source after casting it. Type 0 calls the texture view's editor-resume
 * method, type 1 calls onLayerOrderChange on the text design panel, and type 2 calls
 * onPositionChanged on the color view holder. Any other value registers the cancel button's
 * time-out call with the event set. isDraw is never read, and eventSet is used only in that last
 * branch.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import java.util.TreeMap;

import eventcalls.PackageAirTimesContent;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.TextDesignHistoryTouchEndCallback;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.viewholder.$ColorViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;

@SuppressWarnings({"UnnecessaryLocalVariable"})
public final class EventCallDispatcher implements EventAccessorInterface.Call {
    public final int callType;

    public EventCallDispatcher(int callType) {
        this.callType = callType;
    }

    @Override
    public final void call(EventSetInterface eventSet, Object source, boolean isDraw) {
        switch (callType) {
            case 0: {
                TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $ImgLyUITextureView_EventAccessor.synchronyCalls;
                // source must be of the type that matches the callType, or the cast throws
                // ClassCastException.
                ImgLyUITextureView currentSource = (ImgLyUITextureView) source;
                currentSource.onEditorResume$pesdk_backend_core_release();
                return;
            }
            case 1: {
                TextDesignHistoryTouchEndCallback defaultCall = $TextDesignOptionToolPanel_EventAccessor.defaultCall;
                TextDesignOptionToolPanel currentSource = (TextDesignOptionToolPanel) source;
                currentSource.onLayerOrderChange();
                return;
            }
            case 2: {
                TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $ColorViewHolder_EventAccessor.synchronyCalls;
                ColorViewHolder currentSource = (ColorViewHolder) source;
                currentSource.onPositionChanged();
                return;
            }
            // Any callType other than 0, 1 and 2, negative ones included, ends up here.
            default: {
                PackageAirTimesContent timeOutCall = $CancelButton_EventAccessor.timeOutCall;
                eventSet.setTimeOut(30, (CancelButton) source, $CancelButton_EventAccessor.timeOutCall);
                return;
            }
        }
    }
}
