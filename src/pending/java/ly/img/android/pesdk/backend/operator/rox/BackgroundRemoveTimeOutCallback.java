/*
 * Time-out callback that casts its target to RoxBackgroundRemoveOperation and calls sourceUpdated;
 * a target of any other type throws ClassCastException.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public final class BackgroundRemoveTimeOutCallback implements EventSetInterface.TimeOutCallback {
  @Override
  public final void onTimeOut(EventSetInterface eventSet, Object targetObject) {
    BackgroundRemoveTimeOutCallback accessorCallback = $RoxBackgroundRemoveOperation_EventAccessor.sourceUpdatedCallback;
    ((RoxBackgroundRemoveOperation)targetObject).sourceUpdated();
  }
}
