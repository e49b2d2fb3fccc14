/*
 * Timeout callback that the event calls in this package pass to setTimeOut(30, ...) for an accept
 * button; when the timeout fires, onTimeOut casts its object argument to TsxImglyAcceptButton and
 * calls onToolChanged on it.
 */
package app.events2;

import com.jalrovio.android.module.evdemex.ui.screen.imgly.$TsxImglyAcceptButton_EventAccessor;
import com.jalrovio.android.module.evdemex.ui.screen.imgly.TsxImglyAcceptButton;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public final class AcceptButtonTimeOutCallback
    implements EventSetInterface.TimeOutCallback
{

    @Override
    public final void onTimeOut(EventSetInterface eventSetInterface, Object object)
    {
        // Reading the accessor's static field makes sure its class is initialised.
        AcceptButtonTimeOutCallback acceptButtonCallback = $TsxImglyAcceptButton_EventAccessor.acceptEvent;
        ((TsxImglyAcceptButton) object).onToolChanged();
    }

    public AcceptButtonTimeOutCallback()
    {
    }
}
