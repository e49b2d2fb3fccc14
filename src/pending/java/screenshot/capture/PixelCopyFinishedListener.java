/*
 * Each listener is built for one copy request and holds its activity, target bitmap, visibility
 * map and emitter. Every callback ends with exactly one emission: onNext with the bitmap, or
 * onError.
 */
package screenshot.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;

import com.instabug.library.util.InstabugSDKLogger;

import io.reactivexport.ObservableEmitter;

import java.util.HashMap;

/**
 * Called when a PixelCopy request finishes. It handles the bitmap, restores the hidden views and
 * emits the bitmap, or an error when the copy failed.
 */
public final class PixelCopyFinishedListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Activity activity;
    public final Bitmap bitmap;
    public final HashMap viewVisibilities;
    public final ObservableEmitter emitter;

    public PixelCopyFinishedListener(Activity activity, Bitmap bitmap, HashMap viewVisibilities, ObservableEmitter emitter) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.viewVisibilities = viewVisibilities;
        this.emitter = emitter;
    }

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        Bitmap bitmap = this.bitmap;
        // 0 is PixelCopy.SUCCESS. Any other code is logged and the bitmap is recycled before the
        // error is emitted.
        if (copyResult == 0) {
            if (copyResult == 0) {
                com.instabug.library.instacapture.screenshot.pixelcopy.a_2.a(activity, bitmap);
            } else {
                bitmap.recycle();
            }
        } else {
            InstabugSDKLogger.e("IBG-Core", "Something went wrong while capturing ");
            bitmap.recycle();
        }
        // Visibilities are restored on the main looper whatever the result, because views are
        // touched on the UI thread. Posting queues the work, so it runs after this callback rather
        // than inline.
        new Handler(Looper.getMainLooper()).post(new RestoreViewVisibilityTask(viewVisibilities));
        // A failed copy ends in onError rather than onNext, so subscribers never receive the
        // recycled bitmap.
        if (copyResult == 0) {
            emitter.onNext(bitmap);
        } else {
            emitter.onError(new RuntimeException("Something went wrong while capturing "));
        }
    }
}
