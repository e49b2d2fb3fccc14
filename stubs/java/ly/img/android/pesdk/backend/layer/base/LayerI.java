// Stand-in for the editor SDK's layer interface (served nowhere).
package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import ly.img.android.pesdk.utils.TransformedMotionEvent;

public interface LayerI {
    void setImageRect(Rect imageRect);

    boolean onAttached();

    boolean onDetached();

    void onSizeChanged(int width, int height);

    void onActivated();

    void onDeactivated();

    void onMotionEvent(TransformedMotionEvent motionEvent);

    boolean doRespondOnClick(TransformedMotionEvent motionEvent);

    boolean isRelativeToCrop();

    boolean isSelectable();
}
