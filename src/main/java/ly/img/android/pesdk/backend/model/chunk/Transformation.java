package ly.img.android.pesdk.backend.model.chunk;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.math.BigDecimal;

import ly.img.android.pesdk.utils.Trace;

import org.jetbrains.annotations.Nullable;

/**
 * Transformation is an extension of {@link Matrix}.
 * <p>
 * The main different is that Transformation is a reusable version of {@link Matrix},
 * obtained from and recycled into a pool.
 *
 * @see Matrix
 */
public class Transformation extends Matrix implements Recyclable, Resettable {
    /**
     * Reference coordinates for calculating the current scale and rotation
     *
     * @see #computeRotation(boolean)
     * @see #mappedPoints
     */
    public static final float[] referencePoints = new float[]{
            0, 0,
            1000, 0,
            0, 0,
            0, 1000
    };

    /* Recycler for reducing the memory allocation
     */
    public static final Recycler<Transformation> pool = new Recycler<>(1000, Transformation::new);

    /* Just a default evaluator for animated matrices
     */
    public static final Evaluator EVALUATOR = new Evaluator();

    /**
     * Method to obtain a {@link Transformation} object from the pool
     *
     * @return a recycled or new {@link Transformation} object
     */
    @NonNull
    public static Transformation obtain() {
        return pool.obtain();
    }

    /**
     * Obtain a {@link Transformation} object from the pool
     *
     * @param mark The {@link RecyclerMark} for this object
     * @return a recycled or new {@link Transformation} object
     */
    @NonNull
    public static Transformation obtainIn(RecyclerMark mark) {
        return pool.obtainIn(mark);
    }

    /**
     * Obtain a {@link Transformation} object from the pool, set to the values of the given matrix
     *
     * @param matrix the matrix to copy
     * @return a recycled or new {@link Transformation} object
     */
    @NonNull
    public static Transformation obtain(Matrix matrix) {
        Transformation transformation = obtain();
        transformation.set(matrix);
        return transformation;
    }

    /**
     * Obtain a {@link Transformation} object from the pool, set to the values of the given matrix
     *
     * @param mark   The {@link RecyclerMark} for this object
     * @param matrix the matrix to copy
     * @return a recycled or new {@link Transformation} object
     */
    @NonNull
    public static Transformation obtainIn(RecyclerMark mark, Matrix matrix) {
        Transformation transformation = pool.obtainIn(mark);
        transformation.set(matrix);
        return transformation;
    }

    /**
     * Instantly make this object unavailable for recycling
     */
    @NonNull
    public static Transformation permanent() {
        Transformation permanent = obtain();
        permanent.permanent = true;
        return permanent;
    }

    public void reverseMapRect(RectF src, BigDecimal dstRatio) {
        reverseMapRect(src, dstRatio.doubleValue());
    }

    /**
     * Reverse map the src rect by dstRatio to a bigger rect/
     * So that using mapRectInside() at the end becomes true.
     *
     * @param src      the inside rect
     * @param dstRatio the ratio to which we want to map
     */
    public void reverseMapRect(RectF src, double dstRatio) {
        // Remove all transformations but keep the scaling
        float scale = 1 / getScale();
        float rotation = getRotation();

        Matrix scratchMatrix = this.scratchMatrix;
        if (scratchMatrix == null) {
            scratchMatrix = new Matrix();
            this.scratchMatrix = scratchMatrix;
        } else {
            scratchMatrix.reset();
        }
        /* Rotation for correct scale calculation */
        scratchMatrix.setRotate(-rotation);


        // local bounds calculation
        // Because we want a rect wit a specific ratio place inside that.
        float width, height;
        {
            height = src.height();
            width = src.width();

            if (dstRatio >= 1) {
                width = (float) (height * dstRatio);
            } else {
                height = (float) (width / dstRatio);
            }
            height /= 2.0;
            width /= 2.0;
        }

        // Use the given src for matrix operations and store the result in target
        RectF target = src;
        float cx = target.centerX();
        float cy = target.centerY();
        // Then re set the boundings of it.

        target.top = cy - height;
        target.left = cx - width;
        target.right = cx + width;
        target.bottom = cy + height;

        {/* Scale calculation */
            MultiRect b1 = MultiRect.obtain(target);
            // Remove first the rotation because we skipped that above
            scratchMatrix.mapRect(b1);


            float scaleMultiplier = scale * Math.min(
                    target.width() / b1.width(),
                    target.height() / b1.height()
            );

            width = target.width() / 2.0f * scaleMultiplier;
            height = target.height() / 2.0f * scaleMultiplier;
            b1.recycle();
        }

        {
            // Remove all transformations but keep the scaling
            MultiRect mappedRect = MultiRect.obtain(target);
            Transformation inverted = obtainInverted();
            inverted.mapRect(mappedRect);
            inverted.recycle();
            cx = mappedRect.centerX();
            cy = mappedRect.centerY();
            mappedRect.recycle();
        }


        // Then re set the boundings of it.
        target.left = cx - width;
        target.top = cy - height;
        target.right = cx + width;
        target.bottom = cy + height;
    }

    /* This value use be use to indicate if this transformation are able to get recycled
     */
    public volatile boolean recycled = false;

    /* This matrix is not able be recycled
     */
    public boolean permanent = false;
    /* The scratch matrix for quick reusing of matrix operations
     */
    public Matrix scratchMatrix = null;
    /* To prevent memory allocations we use the scratch array matrixValues for all value operations.
     */
    public final float[] matrixValues = new float[9];
    /* Scratch array for ploy mapped points
     */
    public final float[] mappedPoints = new float[8];
    /* Scratch array for center point mappingRect
     */
    public final float[] centerPoint = new float[]{
            0, 0
    };

    /**
     * Mapping a {@link RectF} inside or outside this {@link Transformation}
     *
     * @param rect   the rect to be mapped
     * @param inside <code>true</code> if the mapped contentRegion have to be inside the transformed rect
     *               <code>false</code> if the mapped contentRegion have to be outside the transformed rect
     */
    public void mapRectInside(RectF rect, boolean inside) {
        float scale; // Scaling factor determinant by inside
        float rotation = getRotation();

        MultiRect src = MultiRect.obtain(rect);
        // Remove all transformations but keep the scaling
        Matrix scratchMatrix = new Matrix();
        scratchMatrix.setRotate(rotation);
        scratchMatrix.mapRect(src);

        MultiRect target = MultiRect.obtain(rect);
        mapRect(target);

        { /* Scale calculation */
            float scaleMultiplier = inside ? Math.min(
                    rect.width() / src.width(),
                    rect.height() / src.height()
            ) : Math.max(
                    rect.width() / src.width(),
                    rect.height() / src.height()
            );
            scale = getScale() * scaleMultiplier;
        }

        // local bounds calculation
        float width = rect.width() / 2.0f * scale;
        float height = rect.height() / 2.0f * scale;

        float cx = target.centerX();
        float cy = target.centerY();

        // Then re set the boundings of it.
        rect.left = cx - width;
        rect.top = cy - height;
        rect.right = cx + width;
        rect.bottom = cy + height;

        src.recycle();
        target.recycle();
    }

    /**
     * Mapping a {@link RectF} inside or outside this {@link Transformation}
     *
     * @param rect   the rect to be mapped
     * @param src    the inside rect that is also inside the target
     * @param inside <code>true</code> if the mapped contentRegion have to be inside the transformed rect
     *               <code>false</code> if the mapped contentRegion have to be outside the transformed rect
     */
    public synchronized void mapRectInside(RectF rect, Rect src, boolean inside) {
        float scale; // Scaling factor determinant by inside
        float rotation = getRotation();

        // local bounds calculation
        float width2 = rect.width() / 2.0f;
        float height2 = rect.height() / 2.0f;

        // Remove all transformations but keep the scaling
        Matrix scratchMatrix = this.scratchMatrix;
        if (scratchMatrix == null) {
            scratchMatrix = new Matrix();
            this.scratchMatrix = scratchMatrix;
        } else {
            scratchMatrix.reset();
        }
        scratchMatrix.setRotate(rotation);
        scratchMatrix.mapRect(rect);

        { /* Scale calculation */
            float scaleMultiplier = inside ? Math.min(
                    src.width() / rect.width(),
                    src.height() / rect.height()
            ) : Math.max(
                    src.width() / rect.width(),
                    src.height() / rect.height()
            );
            scale = getScale() * scaleMultiplier;
        }


        // local bounds calculation
        float width = width2 * scale;
        float height = height2 * scale;

        centerPoint[0] = src.exactCenterX();
        centerPoint[1] = src.exactCenterY();
        mapPoints(centerPoint);

        float cx = centerPoint[0];
        float cy = centerPoint[1];

        // Then re set the boundings of it.
        rect.left = cx - width;
        rect.top = cy - height;
        rect.right = cx + width;
        rect.bottom = cy + height;
    }

    /*
     * Reports this object to the pool when it gets garbage collected
     * @throws Throwable {@inheritDoc}
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        pool.wastedObjectDetected(this);
    }

    /**
     * Recycles this object even if it is permanent.
     */
    public void forcedRecycle() {
        permanent = false;
        recycle();
    }

    /**
     * Returns a new instance of Transformation that is inverted of this. Recycle the new inverted Transformation
     * yourself, do not forget it.
     *
     * @return Inverted this
     */
    public Transformation obtainInverted() {
        Transformation recycled = obtain();
        if (recycled == this) {
            throw new RuntimeException("Transformation recycle error here: " + Trace.calle() + "\n" + Trace.calle(1));
        }
        invert(recycled);
        return recycled;
    }

    /**
     * Returns a new instance of Transformation, obtained in the given mark, that is inverted of this.
     *
     * @param mark The {@link RecyclerMark} for the inverted object
     * @return Inverted this
     */
    public Transformation obtainInvertedIn(RecyclerMark mark) {
        Transformation inverted = obtainIn(mark);
        invert(inverted);
        return inverted;
    }

    /**
     * Gets the current rotation
     */
    public synchronized float getRotation() {
        return computeRotation(false);
    }

    /**
     * Gets the current rotation post flip
     */
    public synchronized float getRotationPostFlip() {
        return computeRotation(true);
    }

    /**
     * Computes the current rotation, optionally performs post flip
     */
    public final synchronized float computeRotation(boolean postFlip) {
        // Using the diff of the reference points because the mappedPoints array can contain
        // multiple value due to transformations
        System.arraycopy(referencePoints, 0, mappedPoints, 0, 8);
        mapPoints(mappedPoints);

        float diffX = mappedPoints[2] - mappedPoints[0];
        float diffY = mappedPoints[3] - mappedPoints[1];
        float upDiffX = mappedPoints[6] - mappedPoints[4];
        float upDiffY = mappedPoints[7] - mappedPoints[5];

        double rotationRadian = Math.atan2(diffY, diffX);
        double rotationUp = Math.atan2(upDiffY, upDiffX);

        float rotation = (float) Math.toDegrees(rotationRadian);
        float rotationUpDegree = (float) Math.toDegrees(rotationUp) - 90f;

        rotation = rotation < 0 ? rotation + 360 : rotation;
        rotationUpDegree = rotationUpDegree < 0 ? rotationUpDegree + 360 : rotationUpDegree;

        boolean flipped = (Math.abs(rotationUpDegree - rotation)) > 45;

        return postFlip ?
                flipped ? (540 - rotation) % 360F : rotation :
                flipped ? (360 - rotation) % 360F : rotation;

    }

    /**
     * check if this object got an {@link Recyclable}
     *
     * @return the currently set {@link Recyclable}
     * @see #alsoRecyclable
     */
    @Nullable
    @Override
    public Recyclable getAlsoRecyclable() {
        return alsoRecyclable;
    }

    /**
     * If {@link #getRotation()} == 0 we did't calculate the offset of flipping.
     * The scale be return by {@link #getScale()} will be negative!
     *
     * @return true if this matrix contains flipping
     */
    public boolean isFlipped() {
        // Using the diff of the reference points because the mappedPoints array can contain
        // multiple value due to transformations
        System.arraycopy(referencePoints, 0, mappedPoints, 0, 8);
        mapPoints(mappedPoints);

        float diffX = mappedPoints[2] - mappedPoints[0];
        float diffY = mappedPoints[3] - mappedPoints[1];

        float upDiffX = mappedPoints[6] - mappedPoints[4];
        float upDiffY = mappedPoints[7] - mappedPoints[5];

        double rotationRadian = Math.atan2(diffY, diffX);
        double rotationUp = Math.atan2(upDiffY, upDiffX);

        float rotation = (float) Math.toDegrees(rotationRadian);
        float rotationUpDegree = (float) Math.toDegrees(rotationUp) - 90f;

        rotationUpDegree = rotationUpDegree < 0 ? rotationUpDegree + 360 : rotationUpDegree;
        rotation = rotation < 0 ? rotation + 360 : rotation;

        return (Math.abs(rotationUpDegree - rotation)) > 45;
    }

    /**
     * Check if the {@link Matrix} is horizontal flipped
     *
     * @return {@code true} if the {@link Matrix} is horizontal flipped,
     * {@code false} otherwise
     */
    public boolean isHorizontalFlipped() {
        getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X] < 0;
    }

    /**
     * Check if the {@link Matrix} is vertical flipped
     *
     * @return {@code true} if the {@link Matrix} is vertical flipped,
     * {@code false} otherwise
     */
    public boolean isVerticalFlipped() {
        getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_Y] < 0;
    }

    /**
     * use to calcular view bounds without any rotation
     */
    public void mapRectWithoutRotation(RectF rect, boolean invert) {
        float[] center = new float[]{
                rect.centerX(),
                rect.centerY(),
        };
        float halfW = mapRadius(invert ? rect.height() : rect.width()) / 2;
        float halfH = mapRadius(invert ? rect.width() : rect.height()) / 2;
        mapPoints(center);
        float cx = center[0];
        float cy = center[1];
        rect.set(
                cx - halfW,
                cy - halfH,
                cx + halfW,
                cy + halfH
        );
    }

    /**
     * Maps a rotation by the rotation of this {@link Transformation}, respecting flipping
     *
     * @param rotation the rotation in degree to be mapped
     * @return the mapped rotation
     */
    public synchronized float mapRotation(float rotation) {
        return isFlipped() ? 360 - rotation - getRotation() : getRotation() + rotation;
    }

    /**
     * Calculate the multiplier between the mapped scale and the unmapped scale
     *
     * @return the multiplier between the mapped scale and the unmapped scale of this {@link Transformation}
     * @see #mapRotation(float)
     * @see #mapRectInside(RectF, boolean)
     * @see #mapRadius(float)
     */
    public float getScale() {
        return mapRadius(1f);
    }

    /**
     * Calculate the position of the identity point (0, 0) when be transformed by this {@link Matrix}.
     *
     * @return the x, y coordinates of the x:0 y:0 point
     */
    public float[] getTranslation() {
        float[] matrixV = new float[]{0, 0};
        mapPoints(matrixV);

        return matrixV;
    }

    /**
     * Returns a float[] for this matrix consisting of 9 elements. Those elements are stored in row-major
     * order matching a 3x3 matrix.
     * This method use and reuse a internal array for matrix values to prevent memory allocation's.
     * <p>
     * <p>
     * The internal matrixValues array contains the values from the super class ordered like
     * [ values ] = [ MSCALE_X,  MSKEW_X, MTRANS_X,
     * MSKEW_Y,  MSCALE_Y, MTRANS_Y,
     * MPERSP_0, MPERSP_1, MPERSP_2]
     *
     * @return an array own by this object. Dot not use them for something outside.
     * @see #MSCALE_X
     * @see #MSCALE_Y
     * @see #MPERSP_0
     * @see #MPERSP_1
     * @see #MPERSP_2
     * @see #MSKEW_X
     * @see #MSKEW_Y
     * @see #MTRANS_X
     * @see #MTRANS_Y
     */
    public float[] getValues() {
        super.getValues(matrixValues);
        return matrixValues;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRecycle() {
        // nothing to do here
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void recycle() {
        if (permanent)
            Log.e("IllegalState", "recycle of a permanent Transformation is not allowed with recycle() use forcedRecycle() instead, " + Trace.calle());

        if (!recycled) {
            recycled = true;
            pool.recycle(this);
        } else {
            Log.e("IllegalState", "recycle twice " + Trace.calle());
        }
    }

    /**
     * This will reset this {@link Matrix} to the Identity matrix. So the values will be [1,0,0, 0,1,0, 0,0,1]
     */
    @Override
    public void reset() {
        recycled = false;
        super.reset();
    }

    /**
     * Calculate a {@link Matrix} between @start and @end
     * <p>
     * if f > 0.5 the resulting values will be more near to end
     * if f = 0.5 the resulting values will be halfway between start and end
     *
     * @param start start @{@link Matrix}
     * @param end   end @{@link Matrix}
     * @param f     a value between 0.0 and 1.0
     */
    public void set(Transformation start, Transformation end, float f) {
        float[] startV = start.getValues();
        float[] endV = end.getValues();

        for (int i = 0, endVLength = endV.length; i < endVLength; i++) {
            endV[i] = endV[i] * f;
            endV[i] = ((1 - f) * startV[i]) + endV[i];
        }

        setValues(endV);
    }

    /**
     * Setting also an other {@link Recyclable} as an bound reference!
     * this can be null;
     * <p>
     * <b>Note that only one {@link Recyclable} can be set!</b>
     *
     * @param alsoRecyclable {@link Recyclable} {@inheritDoc}
     * @see #alsoRecyclable
     */
    @Override
    public void setAlsoRecyclable(@Nullable Recyclable alsoRecyclable) {
        this.alsoRecyclable = alsoRecyclable;
    }

    /**
     * Optimised method to apply scale in a reusable matrix
     */
    public void setScale(float scale) {
        super.setScale(scale, scale);
    }

    /**
     * Optimised method to apply a set of transformation in a reusable matrix.
     * This include a translation of one point, scale and rotation.
     *
     * @param scale    wanted scaling factor
     * @param rotation wanted rotation in degree, between 0.0 and 360.0.
     * @param mirror   mirrors the result about the destination point in the horizontal direction
     * @param srcPoint x and y coordinates of the source point
     * @param dstPoint x and y coordinates of the destination point, also the pivot of scale and rotation
     */
    public void setTo(float scale, float rotation, boolean mirror, float[] srcPoint, float[] dstPoint) {
        Matrix scratchMatrix = this.scratchMatrix;
        if (scratchMatrix == null) {
            scratchMatrix = new Matrix();
            this.scratchMatrix = scratchMatrix;
        }
        scratchMatrix.reset();

        scratchMatrix.setPolyToPoly(srcPoint, 0, dstPoint, 0, 1);
        scratchMatrix.postScale(mirror ? -scale : scale, scale, dstPoint[0], dstPoint[1]);
        scratchMatrix.postRotate(mirror ? 360 - rotation : rotation, dstPoint[0], dstPoint[1]);

        set(scratchMatrix);
    }

    /**
     * Set from an source to an destination.
     *
     * @param src Array of x and y coordinates.
     * @param dst Array of x and y coordinates.
     */
    public void setToCordsMapping(@Size(max = 8, min = 2) float[] src, @Size(max = 8, min = 2) float[] dst) {
        super.setPolyToPoly(src, 0, dst, 0, dst.length / 2);
    }


    /**
     * An other {@link Recyclable} bound to this object, default is null.
     */
    @Nullable
    public Recyclable alsoRecyclable = null;

    /**
     * Just a default evaluator for animated {@link Transformation}s.
     * <p>
     * It implements {@link TypeEvaluator} to calc the between points between start and end matrix.
     */
    public static class Evaluator implements TypeEvaluator<Transformation> {
        public final Transformation result = Transformation.permanent();

        /*
         *
         * This function returns the calculated in-between value for a evaluator. The
         * fraction parameter is a value between 0 and 1, indicating the elapsed
         * time/duration fraction for the evaluator. The startValue and endValue
         * parameters represent the values for the evaluator that indicate the value at
         * fraction = 0 and fraction = 1, respectively. The function should return a
         * linearly interpolate between the start and end values, according to the
         * fraction parameter.
         */
        @Override
        public Transformation evaluate(float fraction, Transformation startValue,
                                       Transformation endValue) {
            Transformation result = this.result;
            result.set(startValue, endValue, fraction);
            return result;
        }
    }
}
