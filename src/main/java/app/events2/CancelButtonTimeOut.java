/*
 * Timeout callback that, when fired, calls onToolChanged on its target, which must be a
 * TsxImglyCancelButton.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyCancelButton_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyCancelButton;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public final class CancelButtonTimeOut implements EventSetInterface.TimeOutCallback {

  /**
   * The event set argument is not read, and a target of any other type makes the cast throw
   * ClassCastException.
   */
  @Override
  public final void onTimeOut(EventSetInterface event, Object target) {
    // Reading the accessor's static field initializes that accessor class.
    CancelButtonTimeOut accessorCallback = $TsxImglyCancelButton_EventAccessor.cancelEvent;
    ((TsxImglyCancelButton) target).onToolChanged();
  }
}
