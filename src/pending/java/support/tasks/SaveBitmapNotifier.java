/*
 * Runnable that reports a finished save: when the success flag is set and holder.val$d holds a
 * callback, onSuccess receives the stored Uri, which may be null. A false flag or a missing
 * callback produces no call at all, so failures are never reported here.
 */
package support.tasks;

import android.net.Uri;

import com.instabug.library.util.BitmapUtils;
import com.instabug.library.util.BitmapUtils$f;

public final class SaveBitmapNotifier implements Runnable {

    public final BitmapUtils$f callbackHolder;
    public final boolean success;
    public final Uri uri;

    public SaveBitmapNotifier(BitmapUtils$f callbackHolder, boolean success, Uri uri) {
        this.callbackHolder = callbackHolder;
        this.success = success;
        this.uri = uri;
    }

    @Override
    public final void run() {
        BitmapUtils$f holder = callbackHolder;
        boolean success = this.success;
        Uri uri = this.uri;
        if (success) {
            BitmapUtils.OnSaveBitmapCallback saveBitmapCallback = holder.val$d;
            if (saveBitmapCallback != null) {
                saveBitmapCallback.onSuccess(uri);
            }
        }
    }
}
