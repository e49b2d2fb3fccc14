/*
 * Holds the views, message and handler of one chat notification and, when run, asks BitmapUtils to
 * load the message's a() asset as an image. The BitmapLoadCallback it creates refers back to this
 * task and reads its handler, image view and container later, so these must stay usable until
 * loading ends.
 */
package app.tasks.chat;

import android.view.View;

import com.instabug.chat.model.n_2;
import com.instabug.chat.notification.q_2;
import com.instabug.library.Instabug;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.ui.custom.CircularImageView;
import com.instabug.library.util.BitmapUtils;

/**
 * Background task that loads the avatar bitmap for a chat message, then
 * updates the avatar view and shows the container.
 */
public final class BitmapLoadTask implements Runnable {

    public final q_2 notificationHandler;
    public final n_2 message;
    public final CircularImageView imageView;
    public final View container;

    public BitmapLoadTask(final View container, final n_2 message, final q_2 handler, final CircularImageView imageView) {
        this.notificationHandler = handler;
        this.message = message;
        this.imageView = imageView;
        this.container = container;
    }

    @Override
    public void run() {
        // When a() is null, no load starts and no callback runs, so this task never shows the
        // container.
        if (message.a() != null) {
            BitmapUtils.loadBitmapForAsset(
                    Instabug.getApplicationContext(),
                    message.a(),
                    AssetEntity.AssetType.IMAGE,
                    new BitmapLoadCallback(BitmapLoadTask.this)
            );
        }
    }
}
