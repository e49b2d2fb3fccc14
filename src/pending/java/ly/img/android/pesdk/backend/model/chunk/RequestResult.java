/*
 * Holds an optional Bitmap as the outcome of a request and acts as its own answer object. Byte
 * size is the bitmap's byte count, or 0 when no bitmap is set. markInvalid only raises the
 * memory-holder flag; recycle releases the bitmap's pixels.
 */
package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Bitmap;

/**
 * Standard implementation of {@link RequestResultI}
 */
public class RequestResult implements RequestResultI, SourceRequestAnswerI {
    public Bitmap bitmap = null;
    public boolean onlyMemoryHolder = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getAsBitmap() {
        return bitmap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getByteSize() {
        return bitmap != null ? bitmap.getByteCount() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SourceRequestAnswerI getRequestAnswer() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOnlyMemoryHolder() {
        return onlyMemoryHolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void markInvalid() {
        // Leaves the bitmap in place; only the flag changes.
        onlyMemoryHolder = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void recycle() {
        // The field keeps its reference, so getAsBitmap still returns the recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RequestResult that = (RequestResult) o;

        // Only the bitmap decides equality; onlyMemoryHolder is ignored.
        return bitmap != null ? bitmap.equals(that.bitmap) : that.bitmap == null;
    }

    @Override
    public int hashCode() {
        return 31 * (bitmap != null ? bitmap.hashCode() : 0);
    }
}
