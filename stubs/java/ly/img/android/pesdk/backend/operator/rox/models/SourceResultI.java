// Stand-in for the editor SDK's render result interfaces (served nowhere).
package ly.img.android.pesdk.backend.operator.rox.models;

import android.graphics.Bitmap;

import ly.img.android.opengl.textures.GlTexture;

public interface SourceResultI {
    enum Type { None, Texture, Bitmap }

    Type getNativeType();

    GlTexture asGlTexture();

    Bitmap asBitmap();

    boolean isComplete();

    void recycle();
}
