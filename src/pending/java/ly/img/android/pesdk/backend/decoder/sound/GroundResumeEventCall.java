/*
 * Dispatches one event to a target chosen by the caseIndex fixed at construction. Case 0 forwards
 * to the AudioCompositionPCMData accessor's conditional cache clear, case 1 calls onResumeEvent2
 * on a GlGround, and any other index calls onMenuChanged on a MenuToolPanel. The object argument
 * must be of the type its case casts to, or the cast throws ClassCastException.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import androidx.annotation.NonNull;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.MenuQuickOptionVisibilityCallback;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class GroundResumeEventCall implements EventAccessorInterface.Call {
    /**
     * This is the only state an instance holds. For example, the AudioCompositionPCMData accessor
     * builds new GroundResumeEventCall(0) as its init call.
     */
    public final int caseIndex;

    public GroundResumeEventCall(int i) {
        this.caseIndex = i;
    }

    @Override
    public final void call(EventSetInterface eventSetInterface, Object obj, boolean z) {
        // Any value other than 0 and 1, including a negative one, falls to the default branch.
        switch (this.caseIndex) {
            case 0:
                $AudioCompositionPCMData_EventAccessor.clearPcmCacheIfVideoRemoved(eventSetInterface, obj, z);
                return;
            case 1:
                TreeMap<String, EventAccessorInterface.Call> map = $GlGround_EventAccessor.synchronyCalls;
                @NonNull GlGround model = (GlGround) obj;
                // When the boolean third argument is true, this branch returns without calling the
                // GlGround.
                if (!z) {
                    model.onResumeEvent2();
                    return;
                }
                return;
            default:
                MenuQuickOptionVisibilityCallback menuQuickOptionVisibilityCallback = $MenuToolPanel_EventAccessor.timeOutCall;
                ((MenuToolPanel) obj).onMenuChanged();
                return;
        }
    }
}
