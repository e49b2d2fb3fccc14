package app.tasks.chat;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.instabug.chat.notification.q_2;
import com.instabug.library.util.BitmapUtils;
import com.instabug.library.util.threading.PoolProvider;

/**
 * Callback passed to {@code BitmapUtils} that shows the loaded avatar on the
 * main thread.
 */
public final class BitmapLoadCallback implements BitmapUtils.OnBitmapReady {
    public final BitmapLoadTask task;
    public BitmapLoadCallback(BitmapLoadTask task) { this.task = task; }

    @Override
    public void onBitmapReady(@Nullable Bitmap bitmap) {
        // The bitmap may be null. The view change is posted to the main thread, where
        // ViewUpdateTask kind 0 applies it.
        PoolProvider.postMainThreadTask(new ViewUpdateTask(/* kind= */ 0, this, bitmap));
    }

    /**
     * This repeats the show logic of ViewUpdateTask kind 0 without the avatar step. Change both
     * together.
     */
    @Override
    public void onBitmapFailedToLoad() {
        // Ensure that the chat notification appears even when the bitmap fails to load.
        if (!task.notificationHandler.b) {
            q_2.c(task.notificationHandler);
        } else {
            if (task.container.getVisibility() != View.VISIBLE) {
                task.container.setVisibility(View.VISIBLE);
            }
        }
    }
}
