package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

/**
 * Event table for the video composition operation, built with the export's frame steps: its own
 * calls in place of the shared event calls, whose other cases serve panels and operations not in
 * the build. The preview's cases (source, seeking, playback, resume, reorder, the delayed export
 * done) wait with them.
 */
public class $RoxVideoCompositionOperation_EventAccessor implements EventAccessorInterface {
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  static {
    synchronyCalls.put("EditorSaveState.EXPORT_START", (eventSet, obj, isRevert) -> {
      ((RoxVideoCompositionOperation) obj).onAudioStateShouldChange();
      ((RoxVideoCompositionOperation) obj).onVideoExportStarts();
    });
    synchronyCalls.put("VideoState.REQUEST_NEXT_FRAME", (eventSet, obj, isRevert) ->
        ((RoxVideoCompositionOperation) obj).onVideoExportRequestNextFrame());
  }

  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  @NonNull
  @Override
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();

  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  /** Its one init case (LoadSettings.SOURCE) serves the preview. */
  public static final Call initCall = (eventSet, obj, isRevert) -> { };

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
