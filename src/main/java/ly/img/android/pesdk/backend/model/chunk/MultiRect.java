package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.math.BigDecimal;

import ly.img.android.pesdk.backend.model.constant.RectEdge;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.Trace;

import org.jetbrains.annotations.Nullable;

/**
 * This extends Android RectF and adds some usefully methods. <br>
 * Also it introduces a solution for Memory garbage collection.
 */
public class MultiRect extends RectF implements Resettable, Recyclable {
    /**
     * Parcels create a fresh instance here instead of taking one from the pool. Only the four
     * bounds are restored, so constraint settings always start at their defaults.
     */
    public final static Parcelable.Creator<MultiRect> CREATOR = new Parcelable.Creator<MultiRect>() {
        @Override
        public MultiRect createFromParcel(Parcel source) {
            MultiRect rect = new MultiRect();
            rect.readFromParcel(source);
            return rect;
        }

        public MultiRect[] newArray(int size) {
            return new MultiRect[size];
        }
    };
    /**
     * This shared pool backs every obtain and permanent factory, and recycle() returns instances
     * to it.
     */
    public final static Recycler<MultiRect> pool = new Recycler<>(2000, MultiRect::new);
    public final RectF limits = new RectF();
    public boolean isPermanent = false;
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one. It only takes
     * effect once hasMinSize is true.
     */
    public float minSize = Float.MIN_VALUE;
    public boolean hasMinSize = false;
    public boolean hasLimits = false;
    public Double fixedAspect = null;
    /**
     * This is volatile so the double-recycle check in recycle() sees the latest value of the flag.
     */
    public volatile boolean isRecycled = false;
    public Recyclable alsoRecyclable = null;

    /**
     * Internal construct. Do not use this, please use MultiRect.obtain instead.
     *
     * @see #obtain()
     */
    public MultiRect() {

    }

    /**
     * Internal construct. Do not use this, please use MultiRect.obtain instead.
     * It also copies all settings from the provided MultiRect.
     *
     * @see #obtain(MultiRect)
     */
    public MultiRect(MultiRect src) {
        // The constraint settings are copied before updateConstraints runs, so the copy is
        // corrected against the source's rules. isPermanent and alsoRecyclable are not copied.
        super(src);
        this.minSize = src.minSize;
        this.hasMinSize = src.hasMinSize;
        this.hasLimits = src.hasLimits;
        this.limits.set(src.limits);
        this.fixedAspect = src.fixedAspect;
        updateConstraints(null);
    }

    /**
     * Internal construct. Do not use this, please use MultiRect.obtain instead.
     *
     * @see #obtain(float, float, float, float)
     */
    public MultiRect(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
        updateConstraints(null);
    }

    /**
     * Internal construct. Do not use this, please use MultiRect.obtain instead.
     *
     * @see #obtain(Rect)
     */
    public MultiRect(Rect r) {
        super(r);
        updateConstraints(null);
    }

    /**
     * Internal construct. Do not use this, please use MultiRect.obtain instead.
     *
     * @see #obtain(RectF)
     */
    public MultiRect(RectF r) {
        super(r);
        updateConstraints(null);
    }

    /**
     * Calculate the next number that is a multi of the eight of the given value
     *
     * @param value to be ceil to next multi of 8
     * @return multi of 8 given value
     */
    public static int ceilToMultiOf8(int value) {
        // This rounds up to the next multiple of 8 for negative numbers too. For example, 13 gives
        // 16, 16 stays 16, -3 gives 0 and -11 gives -8.
        int value8 = value % 8;
        value = (value / 8) * 8;
        if (value8 > 0) {
            value += 8;
        }
        return value;
    }

    /**
     * Return true if a float value is a number
     *
     * @param value to be tested
     * @return true if the provide value is a number
     */
    public static boolean isFinite(float value) {
        // value != value is true only for NaN, so this rejects both infinities and NaN.
        return !Float.isInfinite(value) && !(value != value);
    }

    /**
     * Get a new Instance that is Flagged to be permanent.<br>
     * You have to call {@link #forcedRecycle()} to recycle this instance.<br>
     * The standard {@link #recycle()} will only log an error.
     *
     * @return the Instance
     */
    @NonNull
    public static MultiRect permanent() {
        // The instance comes from the pool but is flagged permanent, so only forcedRecycle()
        // returns it.
        return blockRecycle(pool.obtain());
    }


    /**
     * Get a new MultiRect Instance from the pool and permanent blocks the recycling.
     *
     * @param src is src of the get instance
     * @return the new Instance
     * @see #permanent()
     */
    @NonNull
    public static MultiRect permanent(MultiRect src) {
        return blockRecycle(obtain(src));
    }

    /**
     * Get a new MultiRect Instance from the pool and permanent blocks the recycling.
     *
     * @param src is src of the get instance
     * @return the new Instance
     * @see #permanent()
     */
    @NonNull
    public static MultiRect permanent(RectF src) {
        return blockRecycle(obtain(src));
    }

    /**
     * Get a new MultiRect Instance from the pool and permanent blocks the recycling.
     *
     * @param src is src of the get instance
     * @return the new Instance
     * @see #permanent()
     */
    @NonNull
    public static MultiRect permanent(Rect src) {
        return blockRecycle(obtain(src));
    }

    /**
     * Get a new MultiRect Instance from the pool and permanent blocks the recycling.
     *
     * @param left   the X coordinate of the left side of the rectangle
     * @param top    the Y coordinate of the top of the rectangle
     * @param right  the X coordinate of the right side of the rectangle
     * @param bottom the Y coordinate of the bottom of the rectangle
     * @return the new Instance
     * @see #permanent()
     */
    @NonNull
    public static MultiRect permanent(float left, float top, float right, float bottom) {
        return blockRecycle(obtain(left, top, right, bottom));
    }

    /**
     * Internal helper to set the block.
     *
     * @param multiRect should be flagged
     * @return same instance as param
     */
    @NonNull
    private static MultiRect blockRecycle(MultiRect multiRect) {
        // recycle() checks this flag and only logs while it is set.
        multiRect.isPermanent = true;
        return multiRect;
    }

    /**
     * This gets or creates a MultiRect instance from the pool and adds it to the given mark.
     *
     * @param mark is a RecycleMark you are able to add a new instance to @see RecyclerMark.add()
     * @return a MultiRect
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtainIn(RecyclerMark mark) {
        // The instance is registered in the mark, so it is recycled together with the mark's other
        // entries rather than on its own.
        return pool.obtainIn(mark);
    }

    /**
     * This gets or creates a new MultiRect instance from the pool<br>
     * You should use {@link #obtain()}, {@link #permanent()} ore {@link #permanent(MultiRect)} to create a new
     * MultiRect instead of the constructors.
     *
     * @return returns the instance from the pool or a new instance
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtain() {
        return pool.obtain();
    }

    /**
     * This gets or creates a new MultiRect instance from the pool and clear to all value to zero
     *
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtainEmpty() {
        return obtain(0, 0, 0, 0);
    }

    /**
     * This gets or creates a new MultiRect instance from the pool and set position and size to the given values
     *
     * @param left   the X coordinate of the left side of the rectangle
     * @param top    the Y coordinate of the top of the rectangle
     * @param right  the X coordinate of the right side of the rectangle
     * @param bottom the Y coordinate of the bottom of the rectangle
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtain(int left, int top, int right, int bottom) {
        // Ints are widened to float. Values beyond 2^24 in magnitude can lose precision.
        return obtain((float) left, (float) top, (float) right, (float) bottom);
    }

    /**
     * This gets or creates a new MultiRect instance from the pool and set position and size to the given values
     *
     * @param left   the X coordinate of the left side of the rectangle
     * @param top    the Y coordinate of the top of the rectangle
     * @param right  the X coordinate of the right side of the rectangle
     * @param bottom the Y coordinate of the bottom of the rectangle
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtain(float left, float top, float right, float bottom) {
        // set() reapplies whatever constraints the pooled instance carries before the caller uses
        // it.
        MultiRect rect = obtain();
        rect.set(left, top, right, bottom);
        return rect;
    }

    /**
     * This gets or creates a new MultiRect instance from the pool and clone the src to the instance.
     *
     * @param src the source of the property
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtain(MultiRect src) {
        MultiRect rect = obtain();
        // Unlike the RectF overload, set(MultiRect) also copies minSize, limits and the fixed
        // aspect.
        rect.set(src);
        return rect;
    }

    /**
     * This gets or creates a new MultiRect instance from the pool and clone the src to the instance.
     *
     * @param src the source of the property
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtain(Rect src) {
        MultiRect rect = obtain();
        rect.set(src);
        return rect;
    }

    /**
     * This gets or creates a new MultiRect instance from the pool and clone the src to the instance.
     *
     * @param src the source of the property
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtain(RectF src) {
        MultiRect rect = obtain();
        rect.set(src);
        return rect;
    }

    /**
     * This gets or creates a new MultiRect instance from the pool. And set @param top, @param left, @param right, and
     * @param bottom
     * to the new instance
     *
     * @param top    top should be getted from rect
     * @param left   left should be getted from rect
     * @param right  right should be getted from rect
     * @param bottom bottom should be getted from rect
     * @param mark   is a RecycleMark you are able to add a new instance to @see RecyclerMark.add()
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtainIn(RecyclerMark mark, int left, int top, int right, int bottom) {
        return obtainIn(mark, (float) left, (float) top, (float) right, (float) bottom);
    }

    /**
     * This gets or creates a new MultiRect instance from the pool. And set @param top, @param left, @param right, and
     * @param bottom
     * to the new instance
     *
     * @param top    top should be getted from rect
     * @param left   left should be getted from rect
     * @param right  right should be getted from rect
     * @param bottom bottom should be getted from rect
     * @param mark   is a RecycleMark you are able to add a new instance to @see RecyclerMark.add()
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtainIn(RecyclerMark mark, float left, float top, float right, float bottom) {
        MultiRect r = obtainIn(mark);
        r.set(left, top, right, bottom);
        return r;
    }

    /**
     * This gets or creates a new MultiRect instance from the pool. And check in the given mark as Also Recyclabe.
     *
     * @param mark is a RecycleMark you are able to add a new instance to @see RecyclerMark.add()
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtainIn(RecyclerMark mark, MultiRect src) {
        MultiRect r = obtainIn(mark);
        r.set(src);
        return r;
    }

    /**
     * This gets or creates a new MultiRect instance from the pool. And check in the given mark as Also Recyclabe.
     *
     * @param mark is a RecycleMark you are able to add a new instance to @see RecyclerMark.add()
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtainIn(RecyclerMark mark, RectF src) {
        MultiRect r = obtainIn(mark);
        r.set(src);
        return r;
    }

    /**
     * This gets or creates a new MultiRect instance from the pool. And check in the given mark as Also Recyclabe.
     *
     * @param mark is a RecycleMark you are able to add a new instance to @see RecyclerMark.add()
     * @return same instance
     * @see #pool
     * @see #obtain()
     */
    @NonNull
    public static MultiRect obtainIn(RecyclerMark mark, Rect src) {
        MultiRect r = obtainIn(mark);
        r.set(src);
        return r;
    }

    /**
     * Helper method to get a simple 8 array float[] from a Rect.<br> The result is: {left, top, left, bottom, right,
     * top, right, bottom}
     *
     * @param rect to be transformed
     * @return an float array with a size of 8 points
     */
    public static float[] getEdges(Rect rect) {
        float[] edges = new float[8];
        getEdges(rect, edges);
        return edges;
    }

    /**
     * Helper method to get a simple 8 array float[] from a Rect.<br> The result is: {left, top, left, bottom, right,
     * top, right, bottom}
     *
     * @param rect to be transformed
     * @param edge the array that gets all points
     */
    public static void getEdges(Rect rect, float[] edge) {
        // The points come out as left-top, left-bottom, right-top, right-bottom, column by column.
        // This differs from the clockwise order used by toShape().
        edge[0] = rect.left;
        edge[1] = rect.top;
        edge[2] = rect.left;
        edge[3] = rect.bottom;

        edge[4] = rect.right;
        edge[5] = rect.top;
        edge[6] = rect.right;
        edge[7] = rect.bottom;
    }

    /**
     * Helper method to get a simple 8 array float[] from a RectF. <br> The result is: {left, top, left, bottom,
     * right, top, right, bottom}
     *
     * @param rect to be transformed
     * @return an float array with a size of 8 points
     */
    public static float[] getEdges(RectF rect) {
        float[] edges = new float[8];
        getEdges(rect, edges);
        return edges;
    }

    /**
     * Helper method to get a simple 8 array float[] from a RectF. <br> The result is: {left, top, left, bottom,
     * right, top, right, bottom}
     *
     * @param rect to be transformed
     * @param edge the array that gets all points
     */
    public static void getEdges(RectF rect, float[] edge) {
        edge[0] = rect.left;
        edge[1] = rect.top;
        edge[2] = rect.left;
        edge[3] = rect.bottom;

        edge[4] = rect.right;
        edge[5] = rect.top;
        edge[6] = rect.right;
        edge[7] = rect.bottom;
    }

    /**
     * Writes the corner points of this rectangle into the given array as {left, top, left, bottom, right, top, right,
     * bottom}. If flipped is true, top and bottom are swapped.
     *
     * @return same instance
     */
    public MultiRect getEdges(float[] edges) {
        return getEdges(edges, false);
    }

    /**
     * Writes the corner points of this rectangle into the given array as {left, top, left, bottom, right, top, right,
     * bottom}. If flipped is true, top and bottom are swapped.
     *
     * @return same instance
     */
    public MultiRect getEdges(float[] edges, boolean flipped) {
        // With flipped set, each vertical pair is swapped. For example, edges[1] gets bottom
        // instead of top.
        edges[0] = left;
        edges[1] = flipped ? bottom : top;
        edges[2] = left;
        edges[3] = flipped ? top : bottom;

        edges[4] = right;
        edges[5] = flipped ? bottom : top;
        edges[6] = right;
        edges[7] = flipped ? top : bottom;
        return this;
    }

    /**
     * Writes the corner points of this rectangle for the given rotation (0, 90, 180 or 270 degrees) into the given
     * array. Other rotations leave the array untouched.
     *
     * @return same instance
     */
    public MultiRect getEdges(float[] edges, boolean flipped, int rotation) {
        // Only exactly 0, 90, 180 and 270 are handled. Values such as 45 or -90 fall through to
        // default and leave the array as it was.
        if (rotation == 0) {
            return getEdges(edges, flipped);
        }
        switch (rotation) {
            case 90:
                // For 90 degrees, the first point written is (right, top), or (right, bottom) when
                // flipped.
                edges[0] = right;
                edges[1] = flipped ? bottom : top;
                edges[2] = left;
                edges[3] = flipped ? bottom : top;
                edges[4] = right;
                edges[5] = flipped ? top : bottom;
                edges[6] = left;
                edges[7] = flipped ? top : bottom;
                break;
            case 180:
                edges[0] = right;
                edges[1] = flipped ? top : bottom;
                edges[2] = right;
                edges[3] = flipped ? bottom : top;
                edges[4] = left;
                edges[5] = flipped ? top : bottom;
                edges[6] = left;
                edges[7] = flipped ? bottom : top;
                break;
            case 270:
                edges[0] = left;
                edges[1] = flipped ? top : bottom;
                edges[2] = right;
                edges[3] = flipped ? top : bottom;
                edges[4] = left;
                edges[5] = flipped ? bottom : top;
                edges[6] = right;
                edges[7] = flipped ? bottom : top;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * This method provide an simple way to generate a reactangle that is sized to fit an aspect rotio into a given
     * bounding box size. The output is given in an given MultiRect.
     */
    @NonNull
    public static MultiRect generateCenteredRect(MultiRect toBeFilled, int aspectX, int aspectY, int maxX, int maxY,
                                                 boolean inside) {
        // The cast routes the call to the double overload. The other ints widen on their own.
        return generateCenteredRect(toBeFilled, (double) aspectX, aspectY, maxX, maxY, inside);
    }

    /**
     * This method provide an simple way to generate a rectangle that is sized to fit an aspect ratio into a given
     * bounding box size. The output is given in an given MultiRect.
     *
     * @param inside true if this should be fitIn center like R.scaletype.fittin_conter, false for InsetCenter like
     *               Android full Screen Wallpapers.
     */
    @NonNull
    public static MultiRect generateCenteredRect(MultiRect toBeFilled, double aspectX, double aspectY, double maxX,
                                                 double maxY, boolean inside) {
        double x;
        double y;

        // ratioX and ratioY are the scale factors that make the aspect fill the width or the
        // height.
        double ratioX = maxX / aspectX;
        double ratioY = maxY / aspectY;

        // Both ratios are infinite when both aspect values are zero and both max values are
        // positive. In that case the raw aspect values are used as the size.
        if (!(ratioX == Double.POSITIVE_INFINITY && ratioY == Double.POSITIVE_INFINITY)) {
            // When inside is true, the smaller ratio wins and the result fits inside the box. When
            // it is false, the larger ratio wins and the result covers the box. For example,
            // aspect 16:9 in a 1600x1600 box gives ratios 100 and about 177.8. Inside gives
            // 1600x900, and outside gives about 2844.4x1600.
            if (inside == ratioX <= ratioY) {
                x = maxX;
                y = aspectY * maxX / aspectX;
            } else {
                y = maxY;
                x = aspectX * maxY / aspectY;
            }
        } else {
            x = aspectX;
            y = aspectY;
        }

        double minX;
        double minY;

        // Exact comparison: the side that hit its max gets offset 0 and the other side is
        // centered. For the 16:9 inside example, minY is (1600 - 900) / 2 = 350. A covering result
        // gets a negative offset, about -622.2 for the outside example.
        if (x == maxX) {
            minY = (maxY - y) / 2;
            minX = 0;
        } else if (y == maxY) {
            minX = (maxX - x) / 2;
            minY = 0;
        } else {
            minX = (maxX - x) / 2;
            minY = (maxY - y) / 2;
        }
        // set() reapplies the constraints of toBeFilled, so the result can differ from the
        // computed size.
        toBeFilled.set((float) minX, (float) minY, (float) (minX + x), (float) (minY + y));

        return toBeFilled;
    }

    /**
     * This method provide an simple way to generate a reactangle that is sized to fit an aspect rotio into a given
     * bounding box size. The output is a clear MultiRect from the pool.
     */
    @NonNull
    public static MultiRect generateCenteredRect(double aspectX, double aspectY, MultiRect maxRect) {
        // The returned instance is taken from the pool, and the caller owns it.
        return generateCenteredRect(MultiRect.obtain(), aspectX, aspectY, maxRect);
    }

    @NonNull
    public static MultiRect generateCenteredRect(MultiRect rect, double aspectX, double aspectY, MultiRect maxRect) {
        float cX = maxRect.centerX();
        float cY = maxRect.centerY();
        // The size is computed at the origin first. setCenter then moves it onto the center of
        // maxRect, clamped to this rect's limits.
        rect = generateCenteredRect(rect, aspectX, aspectY, maxRect.width(), maxRect.height());
        rect.setCenter(cX, cY);
        return rect;
    }

    /**
     * This method provide an simple way to generate a reactangle that is sized to fit an aspect rotio into a given
     * bounding box size. The output is a clear MultiRect from the pool.
     */
    @NonNull
    public static MultiRect generateCenteredRect(double aspectX, double aspectY, double maxX, double maxY) {
        return generateCenteredRect(MultiRect.obtain(), aspectX, aspectY, maxX, maxY);
    }

    /**
     * This method provide an simple way to generate a reactangle that is sized to fit an aspect rotio into a given
     * bounding box size. The output is given in an given MultiRect.
     */
    @NonNull
    public static MultiRect generateCenteredRect(MultiRect toBeFilled, double aspectX, double aspectY,
                                                 double maxX, double maxY) {
        return generateCenteredRect(toBeFilled, aspectX, aspectY, maxX, maxY, true);
    }

    /**
     * Rounds the given bounds into a Rect from the RectRecycler.
     */
    public static Rect rounded(float left, float top, float right, float bottom) {
        // The temporary MultiRect goes back to the pool right away. The caller owns the returned
        // Rect from RectRecycler.
        MultiRect rect = obtain(left, top, right, bottom);
        Rect r = RectRecycler.obtain();
        rect.round(r);
        rect.recycle();
        return r;
    }

    /**
     * Rounds the given bounds out into a Rect from the RectRecycler.
     */
    public static Rect roundOut(float left, float top, float right, float bottom) {
        MultiRect rect = obtain(left, top, right, bottom);
        Rect r = RectRecycler.obtain();
        rect.roundOut(r);
        rect.recycle();
        return r;
    }

    /**
     * Adds the given margins to the sides of this MultiRect.
     *
     * @return same instance
     */
    public MultiRect addMargin(float marginLeft, float marginTop, float marginRight, float marginBottom) {
        // Negative margins shrink the rect. The constraints are applied again afterwards.
        top = top - marginTop;
        left = left - marginLeft;
        right = right + marginRight;
        bottom = bottom + marginBottom;
        updateConstraints(null);
        return this;
    }

    /**
     * Adds the given horizontal and vertical margin to the sides of this MultiRect.
     *
     * @return same instance
     */
    public MultiRect addMargin(float horizontalMargin, float verticalMargin) {
        this.top = top - verticalMargin;
        left = left - horizontalMargin;
        right = right + horizontalMargin;
        bottom = bottom + verticalMargin;
        updateConstraints(null);
        return this;
    }

    /**
     * Adds the given margin to all sides of this MultiRect.
     *
     * @param margin is the margin that should be add to all sides of this MultiRect
     * @return same instance
     */
    public MultiRect addMargin(float margin) {
        this.top = top - margin;
        left = left - margin;
        right = right + margin;
        bottom = bottom + margin;

        updateConstraints(null);
        return this;
    }

    /**
     * Override of {@link RectF#intersect(float, float, float, float)}. This will correct the instance after calculation
     */
    @Override
    public boolean intersect(float left, float top, float right, float bottom) {
        // The return value reflects only the plain intersection. Min size or fixed aspect may
        // change the bounds afterwards.
        boolean result = super.intersect(left, top, right, bottom);
        updateConstraints(null);
        return result;
    }

    /**
     * Override of {@link RectF#intersect(RectF)}. This will correct the instance after calculation
     */
    @Override
    public boolean intersect(RectF r) {
        boolean result = super.intersect(r);
        updateConstraints(null);
        return result;
    }

    /**
     * Return true it the given rectangle intersects with this Rect
     *
     * @param r is the rect to test the intersection with
     * @return true if both intersects with each other
     */
    public boolean itIntersects(MultiRect r) {
        // The comparisons are strict, so rects that only share an edge do not count as
        // intersecting.
        return r.getLeft() < right && left < r.getRight() && r.getTop() < bottom && top < r.getBottom();
    }

    /**
     * Return true it the given rectangle bounds intersect with this Rect
     *
     * @return true if both intersects with each other
     */
    public boolean itIntersects(float otherLeft, float otherTop, float otherRight, float otherBottom) {
        return otherLeft < right && left < otherRight && otherTop < bottom && top < otherBottom;
    }

    /**
     * Scales this rectangle around its center.
     *
     * @return same instance
     */
    public MultiRect scaleCentered(float scale) {
        scaleCentered(scale, scale);
        updateConstraints(null);
        return this;
    }

    /**
     * Scales this rectangle around its center.
     *
     * @return same instance
     */
    public MultiRect scaleCentered(float scaleX, float scaleY) {
        // sX and sY are the new half-sizes. For example, width 100 at scale 1.5 gives 75 on each
        // side of the center.
        float sX = width() / 2f * scaleX;
        float sY = height() / 2f * scaleY;
        float cX = centerX();
        float cY = centerY();

        top = cY - sY;
        left = cX - sX;
        right = cX + sX;
        bottom = cY + sY;
        updateConstraints(null);
        return this;
    }

    /**
     * Multiplies all four values with the given scale.
     *
     * @return same instance
     */
    public MultiRect scaleSize(float scale) {
        // Scaling is about the origin, not the center. For example, left 10 and right 30 at scale
        // 2 become 20 and 60.
        this.top = top * scale;
        left = left * scale;
        right = right * scale;
        bottom = bottom * scale;

        updateConstraints(null);
        return this;
    }

    /**
     * Multiplies the horizontal values with scaleX and the vertical values with scaleY.
     *
     * @return same instance
     */
    public MultiRect scaleSize(float scaleX, float scaleY) {
        this.top = top * scaleY;
        left = left * scaleX;
        right = right * scaleX;
        bottom = bottom * scaleY;
        updateConstraints(null);
        return this;
    }

    /**
     * Sets the bounds from int values. This will correct the instance after calculation
     */
    public void set(int left, int top, int right, int bottom) {
        set((float) left, (float) top, (float) right, (float) bottom);
    }

    /**
     * Override of {@link RectF#set(float, float, float, float)}. This will correct the instance after calculation
     */
    @Override
    public void set(float left, float top, float right, float bottom) {
        super.set(left, top, right, bottom);
        updateConstraints(null);
    }

    /**
     * Override of {@link RectF#set(RectF)}. This will correct the instance after calculation
     */
    @Override
    public void set(RectF src) {
        super.set(src);
        updateConstraints(null);
    }

    /**
     * Override of {@link RectF#set(Rect)}. This will correct the instance after calculation
     */
    @Override
    public void set(Rect src) {
        super.set(src);
        updateConstraints(null);
    }

    /**
     * Clone the values of the given source rectangle into this rect
     *
     * @param src to be cloned
     */
    public void set(MultiRect src) {
        super.set(src);
        this.minSize = src.minSize;
        this.hasLimits = src.hasLimits;
        this.limits.set(src.limits);
        this.hasMinSize = src.hasMinSize;
        this.fixedAspect = src.fixedAspect;
        updateConstraints(null);
    }

    /**
     * Mirrors <bold>this</bold> rectangle horizontally by swapping left and right.
     * <p>
     * This will correct the instance after calculation
     */
    public void flipHorizontal() {
        set(getRight(), getTop(), getLeft(), getBottom());
    }

    /**
     * Mirrors <bold>this</bold> rectangle vertically by swapping top and bottom.
     * <p>
     * This will correct the instance after calculation
     */
    public void flipVertical() {
        set(getLeft(), getBottom(), getRight(), getTop());
    }

    /**
     * Calculate the current aspect ratio of this MultiRect
     *
     * @return width / height, or 0 if the rectangle has no width or height
     */
    public double calculateAspect() {
        // A zero side returns 0 rather than dividing by zero or returning an infinite aspect.
        if (width() == 0 || height() == 0) {
            return 0;
        }
        return ((double) width()) / ((double) height());
    }

    /**
     * Same as recycle, but also works on permanent instances. This can be called on all instances of MultiRect!
     */
    public void forcedRecycle() {
        // The permanent flag is cleared first so recycle() proceeds. The double-recycle check
        // still applies.
        isPermanent = false;
        recycle();
    }

    @Nullable
    @Override
    public Recyclable getAlsoRecyclable() {
        return alsoRecyclable;
    }

    @Override
    public void setAlsoRecyclable(@Nullable Recyclable alsoRecyclable) {
        this.alsoRecyclable = alsoRecyclable;
    }

    /**
     * Return the aspect radio. If you have a fixed aspect ratio this will return this value, unless this will return
     * the current aspect ratio.<br> This may have to call {@link #calculateAspect()}
     *
     * @return width / height in decimal
     */
    public double getAspect() {
        // When set, fixedAspect is unboxed and returned as it is, whatever the current bounds are.
        return hasFixedAspectRation() ? fixedAspect : calculateAspect();
    }

    /**
     * @return the current bottom value
     */
    public float getBottom() {
        return bottom;
    }

    /**
     * Returns the position of the given edge of this rectangle.
     *
     * @return the x and y position of the edge
     * @see RectEdge
     */
    @Size(2)
    public float[] getEdgePos(RectEdge rectEdge) {
        return rectEdge.getPos(this);
    }

    /**
     * @return the x value of the provided edge above this Rectangle.
     * @see #getEdgePos(RectEdge)
     * @see RectEdge#getPosX(RectF)
     */
    @Size(2)
    public float getEdgePosX(RectEdge rectEdge) {
        return rectEdge.getPosX(this);
    }

    /**
     * @return the y value of the provided edge above this Rectangle.
     * @see #getEdgePos(RectEdge)
     * @see RectEdge#getPosY(RectF)
     */
    @Size(2)
    public float getEdgePosY(RectEdge rectEdge) {
        return rectEdge.getPosY(this);
    }

    /**
     * @return the current height value
     */
    public float getHeight() {
        return height();
    }

    /**
     * @return the current left value
     */
    public float getLeft() {
        return left;
    }

    /**
     * @return the current right value
     */
    public float getRight() {
        return right;
    }

    /**
     * @return the current top value
     */
    public float getTop() {
        return top;
    }

    /**
     * @return the current width value
     */
    public float getWidth() {
        return width();
    }

    /**
     * @return return true if {@link #setFixedAspectRation(double)} has been called
     */
    public boolean hasFixedAspectRation() {
        return fixedAspect != null;
    }

    /**
     * Moves this rectangle so its center is at the given point, kept within the limits.
     *
     * @return same instance
     */
    public MultiRect iSetCenter(float cX, float cY) {
        // This only moves the rect, clamped to the limits. Constraints are not reapplied;
        // setCenter() adds that step.
        float x = cX - width() / 2f;
        float y = cY - height() / 2f;

        offsetToWithinLimits(x, y);
        return this;
    }

    /**
     * Override of {@link RectF#inset(float, float)}. This will correct the instance after calculation
     */
    @Override
    public void inset(float dx, float dy) {
        super.inset(dx, dy);
        updateConstraints(null);
    }

    /**
     * Return true is the rectangle is not empty
     *
     * @return true if it not empty otherwise false
     */
    public boolean isNotEmpty() {
        return !super.isEmpty();
    }

    /**
     * Maps this rectangle with the given transformation.
     *
     * @return same instance
     */
    public MultiRect mapRectWith(Transformation transformation) {
        transformation.mapRect(this);
        return this;
    }

    /**
     * Rounds this rectangle into a Rect from the RectRecycler.
     *
     * @return the Rectangle as an transitional instance from the pool
     */
    public Rect obtainOrigenAndSizeRoundend() {
        Rect r = RectRecycler.obtain();
        // This gives the same result as obtainRounded(). The caller owns the Rect from
        // RectRecycler.
        super.round(r);
        return r;
    }

    /**
     * The roundOut() makes the bounds of the rectangle larger (rounded out) to align with the pixel boundaries. The
     * bounds of the rectangle covers the pixels of all area’s even if this is only on sub pixel scale.<br>
     * This method does the following:
     * <ol><li>left gets floor</li><li>top gets floor</li><li>right gets ceil</li><li>bottom gets ceil</li></ol>
     *
     * @return the Rectangle as an transitional instance from the pool
     * @see #obtainRoundOutMultiRect()
     */
    public Rect obtainRoundOut() {
        Rect r = RectRecycler.obtain();
        super.roundOut(r);
        return r;
    }

    /**
     * The roundOut() makes the bounds of the rectangle larger (rounded out) to align with the pixel boundaries. The
     * bounds of the rectangle covers the pixels of all area’s even if this is only on sub pixel scale.<br>
     * This method does the following:
     * <ol><li>left gets floor</li><li>top gets floor</li><li>right gets ceil</li><li>bottom gets ceil</li></ol>
     *
     * @return the Rectangle as an transitional instance from the pool
     * @see #obtainRoundOut()
     */
    public MultiRect obtainRoundOutMultiRect() {
        // For example, left 1.2 and right 3.1 become 1 and 4, so the result covers every partly
        // touched pixel.
        return obtain((float) Math.floor(left), (float) Math.floor(top), (float) Math.ceil(right), (float) Math.ceil(bottom));
    }

    /**
     * Rounds all four values to the nearest int.
     *
     * @return the Rectangle as an transitional instance from the pool
     */
    public Rect obtainRounded() {
        Rect r = RectRecycler.obtain();
        super.round(r);
        return r;
    }

    /**
     * Rounds all four values to the nearest int and adds the result to the given mark.
     *
     * @return the Rectangle as an transitional instance from the pool
     */
    public Rect obtainRoundedIn(RecyclerMark pool) {
        Rect r = RectRecycler.obtain();
        // The Rect is registered in the mark before rounding, so the mark recycles it along with
        // its other entries.
        pool.add(r);
        super.round(r);
        return r;
    }

    /**
     * Rounds all four values to the nearest int.
     *
     * @return the rounded MultiRect from the pool
     */
    public MultiRect obtainRoundedMultiRect() {
        return obtain(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    /**
     * Override of {@link RectF#offset(float, float)}. This will correct the instance after calculation
     */
    @Override
    public void offset(float dx, float dy) {
        if (hasLimits) {
            if (right + dx > limits.right) {
                dx = limits.right - right;
            } else if (left + dx < limits.left) {
                dx = limits.left - left;
            }

            if (bottom + dy > limits.bottom) {
                dy = limits.bottom - bottom;
            } else if (top + dy < limits.top) {
                dy = limits.top - top;
            }
        }
        super.offset(dx, dy);
        updateConstraints(null);
    }

    /**
     * Override of {@link RectF#offsetTo(float, float)}. This will correct the instance after calculation
     */
    @Override
    public void offsetTo(float newLeft, float newTop) {
        // Limit clamping happens during the move. Size constraints are applied after it.
        offsetToWithinLimits(newLeft, newTop);
        updateConstraints(null);
    }

    /**
     * This internal helper react like offsetTo() but fix the provided x/y to fit into given limits.
     */
    public final void offsetToWithinLimits(float newLeft, float newTop) {
        // The left and top checks take precedence. If the rect is wider or taller than the limits,
        // it is aligned to the left or top limit. For example, with limits 0..100 and width 40, a
        // requested left of 80 becomes 60.
        float newX = newLeft;
        float newY = newTop;

        if (hasLimits) {
            if (newLeft < limits.left) {
                newX = limits.left;
            } else if (newLeft + width() > limits.right) {
                newX = limits.right - width();
            }

            if (newTop < limits.top) {
                newY = limits.top;
            } else if (newTop + height() > limits.bottom) {
                newY = limits.bottom - height();
            }
        }

        // This calls super.offsetTo so that the override, which calls updateConstraints, is not
        // re-entered. updateConstraints reaches this method through applySize.
        super.offsetTo(newX, newY);
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void readFromParcel(Parcel in) {
        // RectF reads only the four bounds. updateConstraints then applies whatever settings this
        // instance already has.
        super.readFromParcel(in);
        updateConstraints(null);
    }

    @Override
    public void recycle() {
        // Permanent instances are never pooled through this path. The call only logs and returns.
        if (isPermanent) {
            Log.e("IllegalState", "recycle of a permanent MultiRect is not allowed with recycle() " +
                    "use forcedRecycle() instead, " + Trace.calle());
            return;
        }
        // A second recycle is ignored and logged, so the pool never receives the same instance
        // twice.
        if (isRecycled) {
            Log.e("IllegalState", "MultiRect already recycled, " + Trace.stackAll());
            return;
        }
        // The flag is set before the instance is handed to the pool.
        isRecycled = true;
        pool.recycle(this);
    }

    @Override
    public void reset() {
        // The contents of limits are kept, but they are ignored because hasLimits becomes false.
        this.top = 0;
        this.left = 0;
        this.right = 0;
        this.bottom = 0;
        isRecycled = false;
        minSize = Float.MIN_VALUE;
        hasLimits = false;
        hasMinSize = false;
        fixedAspect = null;
        isPermanent = false;
    }

    /**
     * Rounds all value correctly to the normal rules of the round() mehthod. The rect will be changed, so it increases
     * or decreases all four values to the nearest int. This changes the rectangle directly and is not transitional!
     */
    public void round() {
        set(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    /**
     * Rounds this rectangle out: left and top get floor, right and bottom get ceil. This changes the rectangle
     * directly.
     */
    public void roundOut() {
        set((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    /**
     * Rounds all values correctly to the normal rules of the round() mehthod. The rect will be changed, so it increases
     * or decreases all four values to the nearest int.
     */
    public void roundValues() {
        // Math.round(float) returns an int, which is stored back as a float. Constraints are not
        // reapplied here, unlike round().
        this.left = Math.round(this.left);
        this.top = Math.round(this.top);
        this.right = Math.round(this.right);
        this.bottom = Math.round(this.bottom);
    }

    /**
     * Divides all four values by the given sample size.
     *
     * @return same instance
     */
    public MultiRect sampleSize(float sampleSize) {
        // For example, a 400-wide rect with sampleSize 2 becomes 200 wide. Dividing by 0 gives
        // non-finite bounds, and updateConstraints then skips them.
        this.top = top / sampleSize;
        left = left / sampleSize;
        right = right / sampleSize;
        bottom = bottom / sampleSize;
        updateConstraints(null);
        return this;
    }

    /**
     * Adjust the width of this rectangle to the given, but the height is adjusted using the original aspect ration.
     */
    public void scaleWidth(float width) {
        // The height keeps the current proportion. For example, 200x100 scaled to width 300
        // becomes 300x150. A zero width gives a non-finite height.
        applySize(RectEdge.TOP_LEFT, width, width / width() * height());
    }

    /**
     * Resize the rectangle, so the calculated aspect fit to the provided aspect. This will keep the center point of the
     * rectangle. The shorter side of this rectangle is used to fit the new aspect in. The bigger side is adjusted.
     *
     * @param newAspect is the aspect you want to have from now on.
     */
    public void setAspect(double newAspect) {
        // The shorter side is the base. In the set call below, y is the half-width and x the
        // half-height. For example, with size 100 and aspect 2, the result is 200 wide and 100
        // high around the old center.
        double size = Math.min(width(), height());
        double cX = centerX();
        double cY = centerY();
        double x;
        double y;

        if (newAspect > 1) {
            x = (size / 2);
            y = x * newAspect;
        } else {
            y = (size / 2);
            x = y / newAspect;
        }

        set((float) (cX - y), (float) (cY - x), (float) (cX + y), (float) (cY + x));
    }

    /**
     * Set the bottom values of the rectangle. If there is limits set the limits bottom is used if the provided value is
     * greater as the limits bottom.
     *
     * @param bottom to be set as the new one
     * @return same instance
     */
    public MultiRect setBottom(float bottom) {
        // The value is only clamped against the limits. Min size and fixed aspect are not applied.
        this.bottom = hasLimits ? Math.min(bottom, limits.bottom) : bottom;
        return this;
    }

    /**
     * Moves this rectangle so its center is at the given point. This will correct the instance after calculation
     *
     * @return same instance
     */
    public MultiRect setCenter(float cX, float cY) {
        iSetCenter(cX, cY);
        updateConstraints(null);
        return this;
    }

    /**
     * Override of {@link RectF#setEmpty()}. This will correct the instance after calculation
     */
    @Override
    public void setEmpty() {
        super.setEmpty();
        updateConstraints(null);
    }

    /**
     * This will adjust the height of this rect. This will NOT keep the center point of the rectangle. This will keep
     * keep top coordinate and change the bottom coordinate
     */
    public void setHeight(float newHeight) {
        // TOP_LEFT is kept in place while the constraints correct the size.
        bottom = top + newHeight;
        updateConstraints(RectEdge.TOP_LEFT);
    }

    /**
     * Override of {@link RectF#setIntersect(RectF, RectF)}. This will correct the instance after calculation
     */
    @Override
    public boolean setIntersect(RectF a, RectF b) {
        boolean result = super.setIntersect(a, b);
        updateConstraints(null);
        return result;
    }

    /**
     * This will set the left position of the rectangle, clamped to the limits if set.
     */
    public MultiRect setLeft(float value) {
        this.left = hasLimits ? Math.max(value, limits.left) : value;
        return this;
    }

    /**
     * Set a minimum side length for this rectangle.
     */
    public MultiRect setMinSize(float minSize) {
        this.minSize = minSize;
        this.hasMinSize = true;
        updateConstraints(null);
        return this;
    }

    /**
     * This removes the min size restriction of {@link #setMinSize(float)}
     */
    public MultiRect setMinSizeUnlimited() {
        // Constraints are not reapplied, because removing the minimum can only relax them.
        hasMinSize = false;
        return this;
    }

    /**
     * @param rect is the limits to witch this rectangle should clamped to. Set it null to reset the restrictions
     * @return same instance
     */
    public MultiRect setLimits(RectF rect) {
        // Passing null only clears hasLimits. The old values in limits stay but are ignored.
        hasLimits = rect != null;
        if (hasLimits) {
            limits.set(rect);
        }
        updateConstraints(null);
        return this;
    }

    /**
     * @param rect is the limits to witch this rectangle should clamped to. Set it null to reset the restrictions
     * @return same instance
     */
    public MultiRect setLimits(Rect rect) {
        hasLimits = rect != null;
        if (hasLimits) {
            limits.set(rect);
        }
        updateConstraints(null);
        return this;
    }

    /**
     * Moves the rectangle so the given edge lies at the position given as {x, y}.
     *
     * @return same Instance
     */
    public MultiRect setEdgeOffsetTo(RectEdge rectEdge, float[] pos) {
        this.setEdgeOffsetTo(rectEdge, pos[0], pos[1]);
        return this;
    }

    /**
     * Moves the rectangle so the given edge lies at the given position.
     *
     * @param rectEdge the edge to be moved, or null for the center
     * @return same Instance
     */
    public MultiRect setEdgeOffsetTo(RectEdge rectEdge, float x, float y) {
        applyEdgeOffset(rectEdge, x, y);
        updateConstraints(rectEdge);
        return this;
    }

    /**
     * Sets the position of the given edge to the position given as {x, y}, keeping the opposite edge.
     *
     * @return same Instance
     */
    public MultiRect setEdgePos(RectEdge rectEdge, float[] pos) {
        setEdgePos(rectEdge, pos[0], pos[1]);
        return this;
    }

    /**
     * Sets the position of the given edge, keeping the opposite edge.
     *
     * @return same Instance
     */
    public MultiRect setEdgePos(RectEdge rectEdge, float x, float y) {
        // A null edge throws NullPointerException here, before any bound changes.
        switch (rectEdge) {
            case TOP_LEFT:
                left = x;
                top = y;
                break;
            case TOP_RIGHT:
                right = x;
                top = y;
                break;
            case BOTTOM_RIGHT:
                right = x;
                bottom = y;
                break;
            case BOTTOM_LEFT:
                left = x;
                bottom = y;
                break;
            case TOP:
                top = y;
                break;
            case LEFT:
                left = x;
                break;
            case RIGHT:
                right = x;
                break;
            case BOTTOM:
                bottom = y;
                break;
            default:
                break;
        }
        // The edge opposite the moved one stays fixed while the constraints correct the size.
        updateConstraints(rectEdge.opposite());
        return this;
    }

    /**
     * This defines a length fixed aspect-ratio setFixedAspectRation. If this is set all chagings to this rectangle will
     * keep this aspect ratio.
     *
     * @param aspect in a double. 16:12 = 16 / 12 = ~1.3333333
     * @return same Instance
     */
    public MultiRect setFixedAspectRation(double aspect) {
        // The resize runs before fixedAspect is assigned, so the set inside setAspect still
        // applies the previous fixed aspect. The update below then applies the new one.
        setAspect(aspect);
        fixedAspect = aspect;
        updateConstraints(null);
        return this;
    }

    /**
     * This defines a length fixed aspect-ratio setFixedAspectRation. If this is set all chagings to this rectangle will
     * keep this aspect ratio.
     *
     * @param bigDecimal is the aspect in a BigDecimal, or null to remove the fixed aspect. 16:12 = 16 / 12 =
     *                   ~1.333333333333
     * @return same Instance
     */
    public MultiRect setFixedAspectRation(BigDecimal bigDecimal) {
        // Unlike the double overload, nothing is resized first. Only updateConstraints adapts the
        // bounds, keeping the center.
        fixedAspect = bigDecimal == null ? null : bigDecimal.doubleValue();
        updateConstraints(null);
        return this;
    }

    /**
     * This defines the new limits of this rectangle. See {@link #setLimits(RectF)} for explanation.<br>
     * Afterwards the constraints are applied again while keeping the given edge static.
     *
     * @param rect     is the limits to witch this rectangle should clamped to. Set it null to reset the restrictions
     * @param rectEdge defines the edge to keep static, or null for the center
     * @return same Instance
     */
    public MultiRect setLimits(RectF rect, RectEdge rectEdge) {
        hasLimits = rect != null;
        if (hasLimits) {
            limits.set(rect);
        }
        // The first pass corrects the size around the center. The second keeps the given edge
        // fixed.
        updateConstraints(null);
        updateConstraints(rectEdge);
        return this;
    }

    /**
     * This defines a two sides of the rect with a fixed size on the provided edge side.
     * Note that the height is the first and the width the second parameter.
     *
     * @param rectEdge defines the edge to keep static.<br> If you provide null this will result in a CENTER setSize
     */
    public void setSize(float newHeight, float newWidth, RectEdge rectEdge) {
        // The parameter order is height then width, while applySize takes width then height.
        applySize(rectEdge, newWidth, newHeight);
        updateConstraints(rectEdge);
    }

    /**
     * This defines a two sides of the rect with a fixed size keeping the TOP_LEFT edge static.
     * Note that the height is the first and the width the second parameter.
     */
    public void setSize(float newHeight, float newWidth) {
        setSize(newHeight, newWidth, RectEdge.TOP_LEFT);
    }

    /**
     * This will set the right position of the rectangle, clamped to the limits if set.
     */
    public MultiRect setRight(float value) {
        this.right = hasLimits ? Math.min(value, limits.right) : value;
        return this;
    }

    /**
     * This will set the top position of the rectangle, clamped to the limits if set.
     * This will keep bottom coordinate and change the top coordinate
     */
    public MultiRect setTop(float value) {
        this.top = hasLimits ? Math.max(value, limits.top) : value;
        return this;
    }

    /**
     * This will adjust the width of this rect. This will NOT keep the center point of the rectangle. This will keep
     * left coordinate and change the right coordinate.
     */
    public void setWidth(float newWidth) {
        right = left + newWidth;
        updateConstraints(RectEdge.TOP_LEFT);
    }

    /**
     * Override of {@link RectF#sort()}. This will correct the instance after calculation
     */
    @Override
    public void sort() {
        super.sort();
        updateConstraints(null);
    }

    /**
     * This method provide the current instance of this rectangle into a provided shape (float array) with this format:
     * {left, top, right, top, right, bottom, left, bottom} This overrides the given array, make sure it is used clean!
     * With this method you get the vertices of the rectangle back into a float format.
     *
     * @param shape array needs a minimum size of 8, otherwise will be a ArrayIndexOutOfBoundsException thrown
     */
    @Size(8)
    public void toShape(@Size(8) float[] shape) {
        // The points come out clockwise in y-down screen coordinates: left-top, right-top,
        // right-bottom, left-bottom.
        shape[0] = left;
        shape[1] = top;

        shape[2] = right;
        shape[3] = top;

        shape[4] = right;
        shape[5] = bottom;

        shape[6] = left;
        shape[7] = bottom;
    }

    /**
     * This method provide the current instance of this rectangle into a new float shape (float array) with this format:
     * {left, top, right, top, right, bottom, left, bottom} With this method you get the vertices of the rectangle back
     * into a float format.
     *
     * @return array with a size of 8 with the coordinate values like described before
     */
    @Size(8)
    public float[] toShape() {
        float[] shape = new float[8];
        toShape(shape);
        return shape;
    }

    /**
     * Override of {@link RectF#union(float, float)}. This will correct the instance after calculation
     */
    @Override
    public void union(float x, float y) {
        super.union(x, y);
        updateConstraints(null);
    }

    /**
     * Override of {@link RectF#union(float, float, float, float)}. This will correct the instance after calculation
     */
    @Override
    public void union(float left, float top, float right, float bottom) {
        super.union(left, top, right, bottom);
        updateConstraints(null);
    }

    /**
     * Override of {@link RectF#union(RectF)}. This will correct the instance after calculation
     */
    @Override
    public void union(RectF r) {
        super.union(r);
        updateConstraints(null);
    }

    /**
     * Moves this rectangle so the given edge lies at x, y; with a null edge the rectangle is centered on the
     * provided point.
     */
    public final void applyEdgeOffset(RectEdge rectEdge, float x, float y) {
        // The size is captured before moving. The offsets below subtract it to turn an edge
        // position into a top-left position.
        float width = width();
        float height = height();

        // Null is handled before the switch, because switching on a null enum throws
        // NullPointerException.
        if (rectEdge == null) {
            iSetCenter(x, y);
            return;
        }

        switch (rectEdge) {
            case TOP_LEFT:
                offsetToWithinLimits(x, y);
                break;
            case TOP_RIGHT:
                offsetToWithinLimits(x - width, y);
                break;
            case BOTTOM_RIGHT:
                offsetToWithinLimits(x - width, y - height);
                break;
            case BOTTOM_LEFT:
                offsetToWithinLimits(x, y - height);
                break;
            case TOP:
                offsetToWithinLimits(x - width / 2, y);
                break;
            case LEFT:
                offsetToWithinLimits(x, y - height / 2);
                break;
            case RIGHT:
                offsetToWithinLimits(x - width, y - height / 2);
                break;
            case BOTTOM:
                offsetToWithinLimits(x - width / 2, y - height);
                break;
            default:
                // Any edge value other than the eight above, and null, which is handled earlier,
                // throws here.
                throw new RuntimeException("Edge: " + rectEdge.name() + " not supported by iSetEdgeOffset()");
        }
    }

    /**
     * Resizes this rectangle to the given size while keeping the given edge in place.
     *
     * @param rectEdge defines the edge to keep static, or null for the center
     */
    public final void applySize(RectEdge rectEdge, float newWidth, float newHeight) {
        // The anchor is read from the current bounds, so it must be taken before the bounds are
        // replaced below.
        float x = rectEdge == null ? centerX() : rectEdge.getPosX(this);
        float y = rectEdge == null ? centerY() : rectEdge.getPosY(this);

        // The rect is rebuilt at the origin with the new size, then moved so the anchor lands back
        // at x, y.
        right = newWidth;
        left = 0;
        bottom = newHeight;
        top = 0;
        applyEdgeOffset(rectEdge, x, y);
    }

    /**
     * Applies the fixed aspect, min size and limits, keeping the given edge in place.
     */
    public final void updateConstraints(RectEdge updatedEdge) {
        // Constraints are never applied while any bound is infinite or NaN. Such a rect stays as
        // it is.
        if (!isFinite(top) || !isFinite(left) || !isFinite(right) || !isFinite(bottom)) {
            return;
        }

        double constParam;
        constParam = minSize;
        double newWidth;
        double newHeight;

        // The fixed aspect is enforced by shrinking the side that is too long. For example,
        // 200x100 with fixed aspect 1 becomes 100x100, and with fixed aspect 4 it becomes 200x50.
        if (hasFixedAspectRation()) {
            double oldWidth = width();
            double oldHeight = height();
            double oldAspect = oldWidth / oldHeight;

            if (fixedAspect > oldAspect) {
                newWidth = oldWidth;
                newHeight = newWidth / fixedAspect;
            } else if (fixedAspect < oldAspect) {
                newHeight = oldHeight;
                newWidth = newHeight * fixedAspect;
            } else {
                newWidth = oldWidth;
                newHeight = oldHeight;
            }

            // The minimum applies to the shorter side: height for aspect >= 1, width otherwise.
            // For example, minSize 50, aspect 2 and height 30 give 100x50.
            if (hasMinSize) {
                if (fixedAspect >= 1 && newHeight < constParam) {
                    newHeight = constParam;
                    newWidth = newHeight * fixedAspect;
                } else if (fixedAspect <= 1 && newWidth < constParam) {
                    newWidth = constParam;
                    newHeight = newWidth / fixedAspect;
                }
            }

            // Limits are applied after min size, so they win when the two conflict. The side that
            // reaches the limit first is the one that is cut.
            if (hasLimits) {
                double limWidth = limits.width();
                double limHeight = limits.height();
                double limAspect = limWidth / limHeight;

                if (fixedAspect >= limAspect && newWidth > limWidth) {
                    newWidth = limWidth;
                    newHeight = newWidth / fixedAspect;
                } else if (fixedAspect <= limAspect && newHeight > limHeight) {
                    newHeight = limHeight;
                    newWidth = newHeight * fixedAspect;
                }
            }
        } else if (hasLimits && hasMinSize) {
            // Without a fixed aspect, width and height are bounded on their own between minSize
            // and the size of the limits.
            newWidth = MathUtils.clamp(width(), constParam, limits.width());
            newHeight = MathUtils.clamp(height(), constParam, limits.height());
        } else if (hasMinSize) {
            newWidth = Math.max(width(), constParam);
            newHeight = Math.max(height(), constParam);
        } else if (hasLimits) {
            newWidth = Math.min(width(), limits.width());
            newHeight = Math.min(height(), limits.height());
        } else {
            return;
        }

        // applySize only repositions through offsetToWithinLimits, so this does not recurse into
        // updateConstraints.
        applySize(updatedEdge, (float) newWidth, (float) newHeight);
    }

    /**
     * Finalize will call when the instance is droped by GC.
     *
     * @throws Throwable if something in finalize is going wrong
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // An instance that the garbage collector reaches is reported to the pool.
        pool.wastedObjectDetected(this);
    }
}
