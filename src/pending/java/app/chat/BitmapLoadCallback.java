/*
 * Receives the result of a bitmap load started by an ImageLoadTask. Each ready bitmap, which may
 * be null, is handed to the main thread inside an ApplyBitmapTask.
 */
package app.chat;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.instabug.library.util.BitmapUtils;
import com.instabug.library.util.threading.PoolProvider;

public final class BitmapLoadCallback implements BitmapUtils.OnBitmapReady {
    public final ImageLoadTask loadTask;

    public BitmapLoadCallback(ImageLoadTask imageLoadTask) {

        this.loadTask = imageLoadTask;
    }

    @Override
    public void onBitmapReady(@Nullable Bitmap bitmap) {
        // Passes this callback along, so the posted task can reach the originating ImageLoadTask.
        PoolProvider.postMainThreadTask(new ApplyBitmapTask(this, bitmap));
    }

    @Override
    public void onBitmapFailedToLoad() {
    }
}
