// Stand-in for the editor SDK's render request (served nowhere): a region of the image, its transformation and the preview flag.
package ly.img.android.pesdk.backend.operator.rox.models;

import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark;
import ly.img.android.pesdk.backend.model.chunk.Transformation;

/**
 * Holds a preview flag, a region, a transformation and a source sampling. set copies all four from
 * another request, and width and height are the region's size rounded. Unlike the editor SDK's
 * pooled requests, obtain and obtainIn always build a new one, and recycle does nothing.
 */
public class Request implements Requested, RequestI {
    private boolean previewMode = true;
    private MultiRect region = MultiRect.obtain();
    private Transformation transformation = Transformation.obtain();
    private float sourceSampling = 1f;

    public static Request obtain() {
        return new Request();
    }

    public static Request obtainIn(RecyclerMark mark) {
        return new Request();
    }

    /** A request for the source of an operation, copied from what was asked of it. */
    public static Request generateSourceRequest(Requested requested) {
        Request request = new Request();
        request.set(requested);
        return request;
    }

    public void set(Requested requested) {
        previewMode = requested.isPreviewMode();
        region.set(requested.getRegion());
        transformation.set(requested.getTransformation());
        sourceSampling = requested.getSourceSampling();
    }

    @Override
    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setIsPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    @Override
    public int getWidth() {
        return Math.round(region.width());
    }

    @Override
    public int getHeight() {
        return Math.round(region.height());
    }

    @Override
    public MultiRect getRegion() {
        return region;
    }

    public void setRegion(MultiRect region) {
        this.region.set(region);
    }

    @Override
    public Transformation getTransformation() {
        return transformation;
    }

    @Override
    public float getSourceSampling() {
        return sourceSampling;
    }

    public void setSourceSampling(float sourceSampling) {
        this.sourceSampling = sourceSampling;
    }

    @Override
    public Requested asRequested() {
        return this;
    }

    @Override
    public void recycle() {
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Request && ((Request) other).previewMode == previewMode
                && ((Request) other).region.equals(region) && ((Request) other).transformation.equals(transformation);
    }

    @Override
    public int hashCode() {
        return region.hashCode();
    }
}
