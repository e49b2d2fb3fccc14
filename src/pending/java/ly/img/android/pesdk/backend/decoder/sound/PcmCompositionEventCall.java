/*
 * Bundles five event handlers behind one Call type, selected by caseIndex. Case 0 clears the PCM
 * cache of an AudioCompositionPCMData. Case 1 updates a VideoState from source, trim and export
 * keys. Case 2 forces a GlGround preview render, and case 3 calls onMenuChanged on a
 * MenuToolPanel. Any other value hands AcceptButton tasks to the main thread. Case 1 and the
 * default query hasInitCall for several keys and act only on those reported, so one call can
 * trigger several model methods in a fixed order.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import androidx.annotation.NonNull;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.$VideoState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.MenuQuickOptionVisibilityCallback;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButtonBrokenImageTask;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButtonTimeOutTask;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.utils.ThreadUtils;
import eventcalls.AcceptButtonCall;

public final class PcmCompositionEventCall implements EventAccessorInterface.Call {
    /**
     * This index is fixed per instance. The AudioCompositionPCMData accessor registers index 0
     * under the video-removed key.
     */
    public final int caseIndex;

    public PcmCompositionEventCall(int i) {
        this.caseIndex = i;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object obj, boolean z) {
        switch (this.caseIndex) {
            case 0:
                $AudioCompositionPCMData_EventAccessor.clearPcmCache(eventSetInterface, obj, z);
                return;
            case 1:
                TreeMap<String, EventAccessorInterface.Call> map = $VideoState_EventAccessor.synchronyCalls;
                @NonNull VideoState model = (VideoState) obj;
                // The checks run in sequence with no else, so one call can trigger several of
                // them. If both the source key and a trim key are reported, onSourceChanged runs
                // before onVideoTrimLengthChanges.
                if (eventSetInterface.hasInitCall("LoadSettings.SOURCE")) {
                    model.onSourceChanged();
                }
                // Any one of these five keys is enough. If only TrimSettings.END_TIME is reported,
                // onVideoTrimLengthChanges runs once. If all five are reported, it still runs
                // once, not once per key.
                if (eventSetInterface.hasInitCall("TrimSettings.START_TIME")
                        || eventSetInterface.hasInitCall("TrimSettings.END_TIME")
                        || eventSetInterface.hasInitCall("TrimSettings.MIN_TIME")
                        || eventSetInterface.hasInitCall("TrimSettings.MAX_TIME")
                        || eventSetInterface.hasInitCall("LoadState.SOURCE_INFO")) {
                    model.onVideoTrimLengthChanges();
                }
                // Export start is checked last, after the source and trim updates have already run
                // in this call.
                if (eventSetInterface.hasInitCall("EditorSaveState.EXPORT_START")) {
                    model.onStartExport();
                    return;
                }
                return;
            case 2:
                TreeMap<String, EventAccessorInterface.Call> map2 = $GlGround_EventAccessor.synchronyCalls;
                ((GlGround) obj).previewForceRendering();
                return;
            case 3:
                MenuQuickOptionVisibilityCallback menuQuickOptionVisibilityCallback = $MenuToolPanel_EventAccessor.timeOutCall;
                ((MenuToolPanel) obj).onMenuChanged();
                return;
            // This branch covers every index above 3, as well as negative indexes.
            default:
                AcceptButtonCall acceptButtonCall = $AcceptButton_EventAccessor.timeOutCall;
                @NonNull AcceptButton model2 = (AcceptButton) obj;
                // The button work is wrapped in a task and passed to ThreadUtils.runOnMainThread
                // rather than called directly on the model.
                if (eventSetInterface.hasInitCall("LoadState.SOURCE_INFO")) {
                    ThreadUtils.runOnMainThread(new AcceptButtonBrokenImageTask(eventSetInterface, model2));
                }
                // Entering, leaving, or leaving and reverting a tool all post the same time-out
                // task. A set holding both SOURCE_INFO and a tool key posts two tasks, with the
                // broken-image task first.
                if (eventSetInterface.hasInitCall("UiStateMenu.ENTER_TOOL")
                        || eventSetInterface.hasInitCall("UiStateMenu.LEAVE_TOOL")
                        || eventSetInterface.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
                    ThreadUtils.runOnMainThread(new AcceptButtonTimeOutTask(eventSetInterface, model2));
                    return;
                }
                return;
        }
    }
}
