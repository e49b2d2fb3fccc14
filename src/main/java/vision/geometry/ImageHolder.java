/*
 * Holds one android.media.Image in a final field so it can be passed around.
 */
package vision.geometry;

import android.media.Image;

public final class ImageHolder {
    public final Image image;

    public ImageHolder(Image image) {
        this.image = image;
    }
}
