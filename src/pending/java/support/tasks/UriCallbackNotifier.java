/*
 * Runnable that delivers a Uri result to holder.val$c: onSuccess only when the flag is set and the
 * Uri is non-null. Every other case calls onError with "Uri equal null", even a present Uri with a
 * false flag.
 */
package support.tasks;

import android.net.Uri;

import com.instabug.library.util.BitmapUtils$c;

public final class UriCallbackNotifier implements Runnable {

    public final BitmapUtils$c callbackHolder;
    public final boolean success;
    public final Uri uri;

    public UriCallbackNotifier(BitmapUtils$c callbackHolder, boolean success, Uri uri) {
        this.callbackHolder = callbackHolder;
        this.success = success;
        this.uri = uri;
    }

    @Override
    public final void run() {
        BitmapUtils$c holder = callbackHolder;
        boolean success = this.success;
        Uri uri = this.uri;
        if (success && uri != null) {
            holder.val$c.onSuccess(uri);
        } else {
            holder.val$c.onError(new Throwable("Uri equal null"));
        }
    }
}
