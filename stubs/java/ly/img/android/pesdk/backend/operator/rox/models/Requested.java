// Stand-in for the editor SDK's render request interfaces (served nowhere).
package ly.img.android.pesdk.backend.operator.rox.models;

import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.backend.model.chunk.Transformation;

public interface Requested {
    boolean isPreviewMode();

    MultiRect getRegion();

    /** Size of the requested region in pixels. */
    int getWidth();

    int getHeight();

    Transformation getTransformation();

    float getSourceSampling();

    void recycle();
}
