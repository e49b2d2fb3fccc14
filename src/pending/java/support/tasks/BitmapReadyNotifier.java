/*
 * Runnable that, once run, passes the stored AssetEntity and the value in callbackHolder.val$a to
 * BitmapUtils.c; both are captured at construction and read only when run executes.
 */
package support.tasks;

import com.instabug.library.model.AssetEntity;
import com.instabug.library.util.BitmapUtils;
import com.instabug.library.util.BitmapUtils$e;

public final class BitmapReadyNotifier implements Runnable {

    public final BitmapUtils$e callbackHolder;
    public final AssetEntity entity;

    public BitmapReadyNotifier(BitmapUtils$e callbackHolder, AssetEntity entity) {
        this.callbackHolder = callbackHolder;
        this.entity = entity;
    }

    @Override
    public final void run() {
        BitmapUtils.c(this.entity, callbackHolder.val$a);
    }
}
