/*
 * On time-out, casts the given object to EditorShowState and invalidates its crop; another object
 * type throws ClassCastException.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.EventSetInterface;

public final class CropTimeOutCallback implements EventSetInterface.TimeOutCallback {
    @Override
    public void onTimeOut(EventSetInterface eventSetInterface, Object o) {
        ((EditorShowState) o).invalidateCrop();
    }
}
