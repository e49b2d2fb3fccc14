// Stand-in for the editor SDK's render result interfaces (served nowhere).
package ly.img.android.pesdk.backend.operator.rox.models;

import ly.img.android.opengl.textures.GlTexture;

public interface ResultI {
    SourceResultI asSourceResult();

    GlTexture getResult();

    void setResult(GlTexture texture);

    boolean isComplete();

    void setComplete(boolean complete);

    void recycle();
}
