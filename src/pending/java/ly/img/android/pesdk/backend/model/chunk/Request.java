/*
 * Describes one region to be rendered: a float rectangle, a sampling value made of a fixed base
 * times an adjustable factor, and preview and imprecise flags. It is also its own result region
 * and creates its RequestResult only on first request. generateSourceRequest builds a follow-up
 * request whose base sampling is this request's combined sampling, with the same flags and a
 * rounded copy of the rectangle.
 */
package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Standard implementation of {@link RequestI} and {@link ResultRegionI}
 */
public class Request implements RequestI, ResultRegionI {
    /**
     * Fixed at construction: 1 for a new request, or the source's combined sampling for a copy.
     */
    public final float baseSampling;
    public float samplingFactor = 1f;
    public RectF rectF = new RectF();
    public boolean previewMode = true;
    public RequestResult requestResult;
    public boolean impreciseRequest = false;

    /**
     * Constructor of {@link Request}
     *
     * @param previewMode {@inheritDoc}
     * @see RequestI#getPreviewMode()
     */
    public Request(boolean previewMode) {
        baseSampling = 1;
        this.previewMode = previewMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRect(Rect rect) {
        // Copies the integer rect into a fresh RectF, whereas the RectF overload stores the
        // caller's object itself, so later edits by the caller show through.
        rectF = new RectF(rect);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRect(RectF rectF) {
        this.rectF = rectF;
    }

    /**
     * Copy Constructor of {@link Request}
     * Takes over the source sampling and the preview mode of the given request.
     */
    public Request(Request from) {
        // Folds the source's sampling into the base and resets the factor: base 1 with factor 0.5
        // gives a copy with base 0.5, factor 1, so its getSourceSampling is still 0.5.
        baseSampling = from.getSourceSampling();
        samplingFactor = 1;
        previewMode = from.previewMode;
        // Reset here; generateSourceRequest sets the flag again afterwards.
        impreciseRequest = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RequestResultI getRequestResult() {
        // Created lazily, so a request that never asks for a result holds none.
        if (requestResult == null) {
            requestResult = new RequestResult();
        }
        return requestResult;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rect getRect() {
        // Rounds rectF to whole pixels into a Rect taken from RectRecycler.
        Rect rect = RectRecycler.obtain();
        rectF.round(rect);
        return rect;
    }


    @Override
    public float getSourceSampling() {
        return baseSampling * samplingFactor;
    }

    @Override
    public void setSourceSampling(float samplingFactor) {
        this.samplingFactor = samplingFactor;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getPreviewMode() {
        return previewMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RequestI generateSourceRequest() {
        // The copy gets no requestResult; it creates its own on first use.
        RequestI clone = new Request(this);
        clone.setImpreciseRequest(impreciseRequest);
        clone.setPreviewMode(getPreviewMode());
        // Passes through getRect, so the copy's rectangle is rounded to whole pixels.
        clone.setRect(getRect());
        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isImpreciseRequest() {
        return impreciseRequest;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setImpreciseRequest(boolean impreciseRequest) {
        this.impreciseRequest = impreciseRequest;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RectF getRectF() {
        // Returns a copy, so edits by the caller leave this request's rectangle unchanged.
        return new RectF(rectF);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultRegionI getResultRegion() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Request request = (Request) o;

        // Equality uses base, factor, preview mode, rectangle and result; impreciseRequest is not
        // compared.
        if (Float.compare(request.baseSampling, baseSampling) != 0) {
            return false;
        }
        if (Float.compare(request.samplingFactor, samplingFactor) != 0) {
            return false;
        }
        if (previewMode != request.previewMode) {
            return false;
        }
        if (rectF != null ? !rectF.equals(request.rectF) : request.rectF != null) {
            return false;
        }
        return requestResult != null ? requestResult.equals(request.requestResult) : request.requestResult == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with a zero sampling value contributing 0.
        int result = (baseSampling != +0.0f ? Float.floatToIntBits(baseSampling) : 0);
        result = 31 * result + (rectF != null ? rectF.hashCode() : 0);
        result = 31 * result + (samplingFactor != +0.0f ? Float.floatToIntBits(samplingFactor) : 0);
        result = 31 * result + (previewMode ? 1 : 0);
        result = 31 * result + (requestResult != null ? requestResult.hashCode() : 0);
        return result;
    }
}
