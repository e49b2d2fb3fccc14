/*
 * Registers MenuToolPanel's event handling. Ten event keys map to Call objects that run on the
 * main thread, the synchrony and worker tables stay empty, and one init call is exposed. The
 * tables are static TreeMaps filled once at class load, so lookups by key string take logarithmic
 * time and iteration follows sorted key order. Every getter returns these shared maps directly.
 * The static timeOutCall is the callback the TimeOut task passes to setTimeOut.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.decoder.sound.GroundResumeEventCall;
import ly.img.android.pesdk.backend.decoder.sound.PcmCompositionEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerMuteEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerPauseEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerResumeEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerStopEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.GroundAcceptEventCall;
import ly.img.android.pesdk.backend.model.state.GroundAcceptTimeoutEventCall;
import ly.img.android.pesdk.backend.model.state.GroundMenuEventCall;
import ly.img.android.pesdk.backend.model.state.MenuAcceptEventCall;
import ly.img.android.pesdk.backend.model.state.StateEventCall;

public class $MenuToolPanel_EventAccessor implements EventAccessorInterface {
  /**
   * Static and final, so each $MenuToolPanel_EventAccessor$TimeOut run hands the same callback
   * object to the event set.
   */
  public static final MenuQuickOptionVisibilityCallback timeOutCall = new MenuQuickOptionVisibilityCallback();

  /**
   * Never filled, so getSynchronyCalls returns an empty, non-null map for this panel.
   */
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  static {
    // Each key is a State.EVENT string, and put replaces any Call already stored under an equal
    // key.
    mainThreadCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", new GroundAcceptTimeoutEventCall(2));
    mainThreadCalls.put("BackgroundRemovalState.IS_SUPPORTED", new GroundAcceptEventCall(2));
    mainThreadCalls.put("BackgroundRemovalState.IS_UNSUPPORTED", new StateEventCall(2));
    // The only main-thread entry built with 3; the other nine take 2.
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", new PcmCompositionEventCall(3));
    mainThreadCalls.put("HistoryState.REDO", new GroundResumeEventCall(2));
    mainThreadCalls.put("HistoryState.UNDO", new SourcePlayerPauseEventCall(2));
    mainThreadCalls.put("TrimSettings.MUTE_STATE", new SourcePlayerResumeEventCall(2));
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new SourcePlayerStopEventCall(2));
    mainThreadCalls.put("VideoState.VIDEO_START", new SourcePlayerMuteEventCall(2));
    mainThreadCalls.put("VideoState.VIDEO_STOP", new GroundMenuEventCall(2));
  }

  /**
   * Also left empty, so this panel registers no worker-thread handlers here.
   */
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();

  /**
   * Built once with 2 and returned unchanged by getInitCall on every instance.
   */
  public static final MenuAcceptEventCall initCall = new MenuAcceptEventCall(2);

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Call getInitCall() {
    return initCall;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
