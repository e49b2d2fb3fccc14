// Stand-in for the editor SDK's render result (served nowhere): holds the texture an operation produced, if any.
package ly.img.android.pesdk.backend.operator.rox.models;

import android.graphics.Bitmap;

import ly.img.android.opengl.textures.GlTexture;

/**
 * Holds one texture and a complete flag. With no texture, asGlTexture makes a new empty texture
 * and asBitmap a blank bitmap of at least 1 by 1.
 */
public class RequestResult implements ResultI, SourceResultI {
    private GlTexture texture;
    private boolean complete = true;

    public static RequestResult obtain() {
        return new RequestResult();
    }

    public void set(RequestResult other) {
        texture = other.texture;
        complete = other.complete;
    }

    public void setResult(GlTexture texture) {
        this.texture = texture;
    }

    public GlTexture getResult() {
        return texture;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isEmpty() {
        return texture == null;
    }

    @Override
    public SourceResultI asSourceResult() {
        return this;
    }

    @Override
    public Type getNativeType() {
        return texture == null ? Type.None : Type.Texture;
    }

    @Override
    public GlTexture asGlTexture() {
        return texture != null ? texture : new GlTexture();
    }

    @Override
    public Bitmap asBitmap() {
        GlTexture t = asGlTexture();
        return Bitmap.createBitmap(Math.max(1, t.getWidth()), Math.max(1, t.getHeight()), Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public void recycle() {
    }
}
