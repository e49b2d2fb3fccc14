/*
 * Time-out callback that casts its target to RoxVideoCompositionOperation and calls
 * onVideoExportDone; a target of another type throws ClassCastException.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public final class VideoCompositionTimeOutCallback implements EventSetInterface.TimeOutCallback {
  @Override
  public final void onTimeOut(EventSetInterface eventSet, Object targetObject) {
    VideoCompositionTimeOutCallback accessorCallback = $RoxVideoCompositionOperation_EventAccessor.exportDoneCallback;
    ((RoxVideoCompositionOperation)targetObject).onVideoExportDone();
  }
}
