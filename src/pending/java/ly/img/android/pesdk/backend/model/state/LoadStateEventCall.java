/*
 * Dispatches a load-state event to one of four receivers chosen by the case index fixed at
 * construction. Index 0 posts a source-info call for a TransformSettings, and only when the event
 * set reports that init call. Index 1 makes a RoxWatermarkOperation invalidate its image source,
 * and index 2 hands the event set's HistoryState to a LegacyTextDesignOptionToolPanel. Any other
 * index inspects playback and time init calls for a VideoTrimToolPanel. The posted calls are built
 * here but handed to ThreadUtils.runOnMainThread rather than run inline.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.$RoxWatermarkOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;
import ly.img.android.pesdk.ui.panels.$LegacyTextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$VideoTrimToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$VideoTrimToolPanel_EventAccessor$PlaybackCall;
import ly.img.android.pesdk.ui.panels.$VideoTrimToolPanel_EventAccessor$TimeCall;
import ly.img.android.pesdk.ui.panels.LegacyTextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LocalStateSaveCallback;
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class LoadStateEventCall implements EventAccessorInterface.Call {

  /**
   * Values other than 0, 1 and 2 select the VideoTrimToolPanel branch.
   */
  public final int caseIndex;

  public LoadStateEventCall(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final void call(EventSetInterface eventSet, Object self, boolean isSyncThread) {
    // Each case first reads the target's accessor, which makes sure that class is loaded.
    switch (caseIndex) {
      case 0: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $TransformSettings_EventAccessor.synchronyCalls;
        TransformSettings settings = (TransformSettings) self;
        if (eventSet.hasInitCall("LoadState.SOURCE_INFO")) {
          // The posted call receives both the settings and this event set, so it can consult the
          // set when it runs.
          ThreadUtils.runOnMainThread(new $TransformSettings_EventAccessor$SourceInfoCall(settings, eventSet));
        }
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $RoxWatermarkOperation_EventAccessor.synchronyCalls;
        ((RoxWatermarkOperation) self).invalidateImageSource();
        break;
      }
      case 2: {
        LocalStateSaveCallback defaultCall = $LegacyTextDesignOptionToolPanel_EventAccessor.defaultCall;
        ((LegacyTextDesignOptionToolPanel) self).onHistoryChanged(eventSet.getStateModel(HistoryState.class));
        break;
      }
      default: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $VideoTrimToolPanel_EventAccessor.synchronyCalls;
        VideoTrimToolPanel panel = (VideoTrimToolPanel) self;
        // Either playback name suffices. A set reporting both VIDEO_START and VIDEO_STOP still
        // posts only one PlaybackCall, because the checks are joined with OR.
        if (eventSet.hasInitCall("VideoState.VIDEO_START") || eventSet.hasInitCall("VideoState.VIDEO_STOP")) {
          ThreadUtils.runOnMainThread(new $VideoTrimToolPanel_EventAccessor$PlaybackCall(panel));
        }
        // This check is independent of the playback check. A set reporting VIDEO_START and
        // PRESENTATION_TIME posts a PlaybackCall and then a TimeCall, while a set with only
        // TrimSettings.END_TIME posts just the TimeCall.
        if (eventSet.hasInitCall("VideoState.PRESENTATION_TIME") || eventSet.hasInitCall("TrimSettings.START_TIME")
            || eventSet.hasInitCall("TrimSettings.END_TIME")) {
          ThreadUtils.runOnMainThread(new $VideoTrimToolPanel_EventAccessor$TimeCall(panel));
        }
        break;
      }
    }
  }
}
