/*
 * Loads an image asset for a view when run. It asks BitmapUtils to load the given URL as an IMAGE
 * asset, using the fragment's d_3 value, and passes a BitmapLoadCallback that wraps this task.
 */
package app.chat;

import android.content.Context;
import android.widget.ImageView;

import com.instabug.chat.ui.chat.f0_2;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.util.BitmapUtils;

public final class ImageLoadTask implements Runnable {
    public final f0_2 fragment;
    public final String assetUrl;
    /**
     * Kept on the task so the callback, which holds this task, can reach the target view later.
     */
    public final ImageView imageView;
    public final boolean loadFromCache;

    public ImageLoadTask(f0_2 f, String image, ImageView iav, boolean loadFromCache) {

        this.fragment = f;
        this.assetUrl = image;
        this.imageView = iav;
        this.loadFromCache = loadFromCache;
    }

    @Override
    public void run() {
        // Returns once the load is requested; the result comes back only through
        // BitmapLoadCallback.
        BitmapUtils.loadBitmapForAsset(this.fragment.d_3, this.assetUrl, AssetEntity.AssetType.IMAGE, new BitmapLoadCallback(this));
    }
}
