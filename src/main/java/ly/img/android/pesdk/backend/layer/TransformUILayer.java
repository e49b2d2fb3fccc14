/*
 * Draws the crop overlay and turns touches into crop changes. The overlay has a dimmed area
 * outside the fit rect, four corner brackets, a thirds grid and a border, and a circular cutout
 * for masked crops. At each checkpoint onMotionEvent decides whether one pointer grabbed a corner
 * (resize) or not (move/scale), and stores anchors, a transformation snapshot and the starting
 * crop rect in fields. The events that follow read those fields: they either drag the corner,
 * clamped to imageRect through StageBorder, and store a fit rect, or shift and scale the crop
 * rect. Release, activation, deactivation and aspect changes refit the crop to the stage through
 * EditorShowState.
 */
package ly.img.android.pesdk.backend.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.layer.base.UILayer;
import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.backend.model.chunk.Transformation;
import ly.img.android.pesdk.backend.model.constant.RectEdge;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.utils.RectMatrixUtilities;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

public class TransformUILayer extends UILayer {

    /**
     * Sizes below are in density-independent units; each is multiplied by uiDensity before drawing
     * or hit testing.
     */
    public static int LINE_COLOR = 0x99ffffff;
    public static float CENTER_LINE_THICKNESS = 1f;
    public static int EDGE_COLOR = 0xffffffff;
    public static float EDGE_WIDTH = 14;
    public static float EDGE_HEIGHT = EDGE_WIDTH;
    public static float EDGE_THICKNESS = 2;
    public static float BORDER_THICKNESS = 2;

    /**
     * A touch counts as grabbing a corner only if it is closer than this (times uiDensity) to that
     * corner.
     */
    public static float TOUCH_OFFSET = 40;

    public static int OUTER_LINE_COLOR = 0x66ffffff;
    public static int OUTER_RANGE_COLOR = 0xaa000000;

    /**
     * Smallest side length, times uiDensity, that computeFitRect lets the fit rect shrink to.
     */
    public static float MIN_CROP_RECT_SIZE = 40;

    /**
     * Border lines stop this far short of each corner so they leave room for the bracket; with the
     * defaults 14 + 2 = 16 units. These are computed once at class init, so later changes to
     * EDGE_WIDTH or BORDER_THICKNESS do not reach them.
     */
    public static float LINE_WIDTH_OFFSET = EDGE_WIDTH + BORDER_THICKNESS;
    public static float LINE_HEIGHT_OFFSET = EDGE_HEIGHT + BORDER_THICKNESS;
    public Rect imageRect;
    /**
     * False for NaN and for positive or negative infinity; used to drop clamped corner positions
     * that came out non-finite.
     */
    public static boolean isFinite(final float v) {
        return !Float.isNaN(v) && (Math.abs(v) <= Float.MAX_VALUE);
    }

    public final TransformSettings transformSettings;

    /**
     * Snapshot of the layer transformation taken at the last checkpoint; resize and move events
     * compute the fit rect against it rather than the live transformation.
     */
    public Transformation cropTransformation = Transformation.permanent();
    /**
     * Show-state scale at the checkpoint, handed back to setTransformation while a corner is
     * dragged.
     */
    public float startScale = 1;
    /**
     * In resize mode this holds the grabbed corner's screen position in the fit rect; in move mode
     * it holds the crop rect centre.
     */
    public float anchorX;
    public float anchorY;
    public float[] edgeOffset = new float[2];
    public MultiRect startCropRect = MultiRect.permanent();
    /**
     * Null means the current gesture moves or scales the crop; non-null means that corner is being
     * dragged.
     */
    public RectEdge touchedEdge = null;
    public Paint linePaint;
    public Paint outerLinePaint;
    public Paint maskPaint;
    /**
     * Scratch rect reused across move events while a corner is being resized.
     */
    public MultiRect workingRect;
    public Path edgePath;
    /**
     * True until the first aspect event; that event refits without recalculating bounds and clears
     * it.
     */
    public boolean fitPending = true;


    public TransformUILayer(final StateHandler stateHandler) {
        super(stateHandler);
        transformSettings = getStateHandler().getStateModel(TransformSettings.class);
        workingRect = MultiRect.permanent();
        edgePath = new Path();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        outerLinePaint = new Paint();
        outerLinePaint.setAntiAlias(true);
        outerLinePaint.setColor(OUTER_LINE_COLOR);
        outerLinePaint.setStyle(Paint.Style.STROKE);
        // The image outline is one density unit wide.
        outerLinePaint.setStrokeWidth(uiDensity);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // CLEAR turns whatever maskPaint draws into transparent pixels; onDrawUI uses it to cut
        // the circular hole.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    /**
     * Builds an L-shaped path at the origin with its arms pointing into the rect, then moves it
     * onto the corner. For TOP_LEFT with uiDensity 2 the path runs (0,28) → (0,0) → (28,0), so the
     * arms reach right and down. Any RectEdge that is not one of the four corners throws.
     */
    public final void drawEdgeCorner(final Canvas canvas, final MultiRect rect, @NonNull final RectEdge edge) {
        linePaint.setColor(EDGE_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(EDGE_THICKNESS * uiDensity);
        edgePath.reset();
        switch (edge) {
            case TOP_LEFT:
                edgePath.moveTo(0, EDGE_HEIGHT * uiDensity);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(EDGE_WIDTH * uiDensity, 0);
                break;
            case TOP_RIGHT:
                edgePath.moveTo(0, EDGE_HEIGHT * uiDensity);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(-EDGE_WIDTH * uiDensity, 0);
                break;
            case BOTTOM_RIGHT:
                edgePath.moveTo(0, -EDGE_HEIGHT * uiDensity);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(-EDGE_WIDTH * uiDensity, 0);
                break;
            case BOTTOM_LEFT:
                edgePath.moveTo(0, -EDGE_HEIGHT * uiDensity);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(EDGE_WIDTH * uiDensity, 0);
                break;
            default:
                throw new RuntimeException("EDGE unknown");
        }

        float[] edgePos = rect.getEdgePos(edge);
        edgePath.offset(edgePos[0], edgePos[1]);

        canvas.drawPath(edgePath, linePaint);
    }

    /**
     * Returns a pooled rect from TransformSettings for the given transformation, with the fixed
     * aspect applied when one is set and the minimum size applied. The caller owns it and must
     * recycle it, as every caller here does.
     */
    @AnyThread
    public final MultiRect computeFitRect(final Transformation transformation) {

        MultiRect rect = transformSettings.getFitRect(MultiRect.obtain(), transformation);
        if (transformSettings.hasFixedAspect()) {
            rect.setAspect(transformSettings.getAspectRation());
            rect.setFixedAspectRation(transformSettings.getAspectRation());
        }
        rect.setMinSize(MIN_CROP_RECT_SIZE * uiDensity);
        return rect;
    }

    public final void updateCropRect(boolean fromCurrentCrop, boolean recalculateBounds){
        // Does nothing until both the image rect and the stage have positive width and height.
        if(imageRect != null && imageRect.width() > 0 && imageRect.height() > 0
                && stage.width() > 0 && stage.height() > 0){
            edgeOffset[0] = 0;
            edgeOffset[1] = 0;

            MultiRect cropRect = transformSettings.obtainCropRect();
            // recalculateBounds is what reaches fitCropToStage as its fromCurrentCrop flag.
            fitCropToStage(cropRect, recalculateBounds);
            // The crop rect is pooled, so it is returned once the show state has used it.
            cropRect.recycle();

            transformSettings.notifyCropChanged();
        }
    }

    @Override
    public void setImageRect(@NonNull final Rect imageRect) {
        this.imageRect = imageRect;
    }


    @Override
    public boolean isRelativeToCrop() {
        return false;
    }

    @Override
    public void onAttachedToUI(final StateHandler stateHandler) {
        super.onAttachedToUI(stateHandler);
    }

    @Override
    public void onDetachedFromUI(final StateHandler stateHandler) {
        super.onDetachedFromUI(stateHandler);
    }

    @MainThread
    @Override
    public void onActivated() {
        super.onActivated();
        // Refits to the current crop when the layer is switched on, then redraws.
        updateCropRect(true, true);
        renderUi();
    }

    @MainThread
    @Override
    public void onDeactivated() {
        super.onDeactivated();
        // Listeners are told about the crop before the refit; updateCropRect notifies again
        // afterwards if the image and stage sizes are valid.
        transformSettings.notifyCropChanged();
        updateCropRect(false, true);
        renderUi();
    }

    @Override
    public void onDrawUI(final Canvas canvas) {
        // A disabled layer draws nothing.
        if (isEnabled) {
            // For transparent output the image bounds are outlined through the layer
            // transformation. save/restore keeps that concat from shifting the rest of the
            // overlay.
            if (getShowState().outputWithTransparency()) {
                canvas.save();
                canvas.concat(transformation);
                canvas.drawRect(imageRect, outerLinePaint);
                canvas.restore();
            }

            // The fit rect in screen coordinates for the live transformation; it is recycled at
            // the end of this block.
            MultiRect transformRect = computeFitRect(transformation);

            if (transformSettings.getAspectConfig().isMaskedCrop()) {
                // The canvas is darkened, then a circle is erased. Its diameter is the rect width
                // minus the border; for width 300 and uiDensity 2 the radius is floor((300 - 4) /
                // 2) = 148.
                float radius = (float) Math.floor((transformRect.width() - (BORDER_THICKNESS * uiDensity)) / 2);
                canvas.drawColor(Color.parseColor("#99000000"));
                canvas.drawCircle(
                        transformRect.centerX(),
                        transformRect.centerY(),
                        radius, maskPaint);
            }


            // draw out of range area
            linePaint.setColor(OUTER_RANGE_COLOR);
            linePaint.setStyle(Paint.Style.FILL);
            int h = canvas.getHeight();
            int w = canvas.getWidth();
            // Full-width top and bottom strips plus left and right strips limited to the rect's
            // height, so the corner areas are shaded only once.
            canvas.drawRect(0, 0, w, transformRect.top, linePaint);
            canvas.drawRect(0, transformRect.top, transformRect.left, transformRect.bottom, linePaint);
            canvas.drawRect(transformRect.right, transformRect.top, w, transformRect.bottom, linePaint);
            canvas.drawRect(0, transformRect.bottom, w, h, linePaint);


            // draw 4 corners
            drawEdgeCorner(canvas,transformRect, RectEdge.TOP_LEFT);
            drawEdgeCorner(canvas,transformRect, RectEdge.TOP_RIGHT);
            drawEdgeCorner(canvas,transformRect, RectEdge.BOTTOM_RIGHT);
            drawEdgeCorner(canvas,transformRect, RectEdge.BOTTOM_LEFT);

            // draw center lines
            linePaint.setColor(LINE_COLOR);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(CENTER_LINE_THICKNESS * uiDensity);
            // Thirds grid: for top 100 and height 300 the horizontal lines sit at y 200 and 300,
            // and the vertical lines are placed the same way across the width.
            canvas.drawLines(new float[]{
                    transformRect.left, transformRect.top + transformRect.height() * 1 / 3,
                    transformRect.right, transformRect.top + transformRect.height() * 1 / 3,

                    transformRect.left, transformRect.top + transformRect.height() * 2 / 3,
                    transformRect.right, transformRect.top + transformRect.height() * 2 / 3,

                    transformRect.left + transformRect.width() * 1 / 3, transformRect.top,
                    transformRect.left + transformRect.width() * 1 / 3, transformRect.bottom,

                    transformRect.left + transformRect.width() * 2 / 3, transformRect.top,
                    transformRect.left + transformRect.width() * 2 / 3, transformRect.bottom,
                    }, linePaint
            );


            // draw outer line
            linePaint.setColor(LINE_COLOR);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(BORDER_THICKNESS * uiDensity);
            // With uiDensity 2 each border line starts and ends 32 px from a corner, clear of the
            // brackets.
            float lw = LINE_WIDTH_OFFSET * uiDensity;
            float lh = LINE_HEIGHT_OFFSET * uiDensity;
            canvas.drawLines(new float[]{
                    transformRect.left + lw, transformRect.top,
                    transformRect.right - lw, transformRect.top,

                    transformRect.left, transformRect.top + lh,
                    transformRect.left, transformRect.bottom - lh,

                    transformRect.right, transformRect.top + lh,
                    transformRect.right, transformRect.bottom - lh,

                    transformRect.left + lw, transformRect.bottom,
                    transformRect.right - lw, transformRect.bottom,
            }, linePaint);
            transformRect.recycle();
        }
    }

    @AnyThread
    public void setCropRect(final MultiRect cropRect) {
        transformSettings.setCropRect(cropRect);
    }

    @AnyThread
    public void setFitRect(final Transformation fitRectTransformation, final MultiRect fitRectValue) {
        transformSettings.setFitRect(fitRectTransformation, fitRectValue);
    }

    @Override
    public boolean doRespondOnClick(@NonNull TransformedMotionEvent motionEvent) {
        // Taps never count as clicks for this layer.
        return false;
    }

    @MainThread
    @Override
    public void onMotionEvent(@NonNull TransformedMotionEvent motionEvent) {
        super.onMotionEvent(motionEvent);
        // Corner hit tests and corner drags use screen coordinates; moving and scaling use the
        // diff of the event as passed in.
        TransformedMotionEvent screen = motionEvent.getScreenEvent();
        if (isEnabled) {
            // obtain the current crop rect.
            MultiRect cropRECTCurrentLimit = transformSettings.obtainCropRect();
            if (motionEvent.isRelease()) {
                MultiRect stageInChangedCrop = transformSettings.obtainCropRect();
                // On release the changed crop is refitted to the stage from the current crop.
                fitCropToStage(stageInChangedCrop, true);
                stageInChangedCrop.recycle();
            } else if (motionEvent.isCheckpoint()) {
                // Decide for each main state change of the transformation what action the user wants to do and store it.
                cropTransformation.set(transformation);
                MultiRect fitRect = computeFitRect(cropTransformation);

                touchedEdge = null;
                // Only a single pointer can grab a corner; multi-touch always moves or scales.
                if (motionEvent.getPointerCount() == 1){
                    touchedEdge = getTouchedEdge(fitRect, screen.getPosition(0));
                }

                if ((touchedEdge != null)) {
                    // The user is resizing the crop rect. So store the current position and UI size of this edge.
                    float[] edgePos = fitRect.getEdgePos(touchedEdge);
                    anchorX = edgePos[0];
                    anchorY = edgePos[1];

                    startScale = getShowState().getScale();

                    cropTransformation.set(transformation);
                    // The resize branch keeps the crop rect too, so startCropRect is set in both
                    // modes.
                    startCropRect.set(cropRECTCurrentLimit);
                } else {
                    // The user wants to move the bounds. So store the current center of the rect.
                    anchorX = cropRECTCurrentLimit.centerX();
                    anchorY = cropRECTCurrentLimit.centerY();
                    startCropRect.set(cropRECTCurrentLimit);
                }
                fitRect.recycle();
            } else {
                // This is between the checkpoint and the release and called to move the rect.
                MultiRect cutRect = computeFitRect(cropTransformation);

                if (touchedEdge != null) {
                    // The user wants to resize the rect, so get the touch position and the difference from the last checkpoint.
                    TransformedMotionEvent.TransformDiff diff = screen.obtainTransformDifference();
                    // Target corner position: the checkpoint anchor plus the finger's screen
                    // movement since the checkpoint.
                    float[] position = new float[]{
                            anchorX + diff.xDiff,
                            anchorY + diff.yDiff,
                    };
                    diff.recycle();
                    boolean isChangedByBorder = false;

                    Transformation cropTransformation = this.cropTransformation;
                    workingRect.set(cutRect);
                    // With a fixed aspect the corner is moved along the rect's diagonal, from the
                    // grabbed corner to its opposite, so the ratio holds when the image edge stops
                    // the drag.
                    if (transformSettings.hasFixedAspect()) {

                        Transformation inverted = cropTransformation.obtainInverted();

                        final float[] mapping = new float[4];

                        for (StageBorder border : StageBorder.values()) {
                            mapping[0] = position[0];
                            mapping[1] = position[1];

                            // The target point is mapped into image coordinates, because imageRect
                            // and the border checks work in that space.
                            inverted.mapPoints(mapping);
                            if (border.isBeyondBorder(mapping, imageRect)) {

                                float[] edgeOfRect = workingRect.getEdgePos(touchedEdge);
                                float[] oppEdgeOfRect = workingRect.getEdgePos(touchedEdge.opposite());

                                // The grabbed corner and its opposite are packed as two points;
                                // clampToBorder uses the line through them and moves the first
                                // point onto the border.
                                mapping[0] = edgeOfRect[0];
                                mapping[1] = edgeOfRect[1];

                                mapping[2] = oppEdgeOfRect[0];
                                mapping[3] = oppEdgeOfRect[1];

                                inverted.mapPoints(mapping);
                                border.clampToBorder(mapping, imageRect);

                                // A non-finite result is ignored, leaving the corner where earlier
                                // borders put it.
                                if ( isFinite(mapping[0]) && isFinite(mapping[1])) {
                                    cropTransformation.mapPoints(mapping);
                                    workingRect.setEdgePos(touchedEdge, mapping[0], mapping[1]);
                                    isChangedByBorder = true;
                                }
                            }
                        }

                        // No border was crossed, so the corner follows the finger directly.
                        if (!isChangedByBorder) {
                            workingRect.setEdgePos(touchedEdge, position);
                        }
                        inverted.recycle();

                    } else {
                        // With a free aspect the corner follows the finger first. Then three
                        // corners are each clamped along a line to another corner: the two
                        // neighbours of the grabbed corner first, then the grabbed corner toward
                        // its opposite.
                        workingRect.setEdgePos(touchedEdge, position);

                        isChangedByBorder |= setEdgeLineLimit(cropTransformation, touchedEdge.horizontalNeighborEdge(), touchedEdge.horizontalNeighborEdge().verticalNeighborEdge(), workingRect);
                        isChangedByBorder |= setEdgeLineLimit(cropTransformation, touchedEdge.verticalNeighborEdge(), touchedEdge.verticalNeighborEdge().horizontalNeighborEdge(), workingRect);
                        isChangedByBorder |= setEdgeLineLimit(cropTransformation, touchedEdge, touchedEdge.opposite(), workingRect);
                    }


                    float[] edgePos = workingRect.getEdgePos(touchedEdge);
                    // A non-finite corner leaves cutRect unchanged and cancels any border flag, so
                    // no transformation update follows.
                    if (isFinite(edgePos[0]) && isFinite(edgePos[1])) {
                        cutRect.setEdgePos(touchedEdge, edgePos);
                    } else {
                        // A border change only counts when the edge position is finite.
                        isChangedByBorder = false;
                    }

                    setFitRect(cropTransformation, cutRect);


                    // The corner is mapped back through the inverted snapshot and then through the
                    // image transformation. That point and the finger target go to
                    // setTransformation at the checkpoint scale. With a fixed aspect this happens
                    // only when a border clamped the corner.
                    if (!transformSettings.hasFixedAspect() || isChangedByBorder) {
                        edgePos = cutRect.getEdgePos(touchedEdge);

                        Transformation inverted = cropTransformation.obtainInverted();
                        inverted.mapPoints(edgePos);
                        inverted.recycle();

                        inverted = transformSettings.obtainImageTransformation();
                        inverted.mapPoints(edgePos);
                        inverted.recycle();

                        getShowState().setTransformation(startScale,
                                edgePos,
                                position);
                    }
                } else {
                    // The user moves or scales the crop rect.
                    TransformedMotionEvent.TransformDiff diff = motionEvent.obtainTransformDifference();

                    // Starting from the checkpoint rect each time makes the diffs relative to the
                    // checkpoint rather than adding up event by event.
                    cropRECTCurrentLimit.set(startCropRect);

                    // The crop scales inversely to the pinch: a diff scale of 2 halves the crop
                    // size, so the image appears larger.
                    cropRECTCurrentLimit.scaleCentered(1F / diff.scale);
                    // The centre moves against the finger; dragging right by 10 moves the crop
                    // centre left by 10.
                    cropRECTCurrentLimit.setCenter(
                            (anchorX - diff.xDiff),
                            (anchorY - diff.yDiff)
                    );

                    diff.recycle();
                    setCropRect(cropRECTCurrentLimit);

                    final MultiRect crop = transformSettings.obtainCropRect();
                    fitCropToStage(crop, false);
                    crop.recycle();
                }
                cutRect.recycle();
            }
            cropRECTCurrentLimit.recycle();
            renderUi();
        }
    }

    /**
     * Returns the corner nearest to mPos that lies strictly within the touch radius, or null if
     * none does. The radius shrinks to the best distance found so far. With uiDensity 2 (radius
     * 80), a touch 30 from TOP_LEFT and 50 from TOP_RIGHT picks TOP_LEFT, and on a tie the earlier
     * corner in RectEdge.EDGES wins.
     */
    public RectEdge getTouchedEdge(final MultiRect rect, final float[] mPos) {
        float offset = TOUCH_OFFSET * uiDensity;
        RectEdge closestEdge = null;
        for (RectEdge edge : RectEdge.EDGES) {
            float[] edgePos = rect.getEdgePos(edge);
            float deltaX = mPos[0] - edgePos[0];
            float deltaY = mPos[1] - edgePos[1];
            float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            if (length < offset) {
                offset = length;
                closestEdge = edge;
            }
        }
        return closestEdge;
    }

    /**
     * Clamps nEdge1 into imageRect along the line toward nEdge2, working in image coordinates and
     * mapping the result back. Returns true if any border moved it.
     */
    public boolean setEdgeLineLimit(final Transformation cropTransformation, RectEdge nEdge1, RectEdge nEdge2, final MultiRect rect) {
        Transformation inverted = cropTransformation.obtainInverted();
        final float[] mapping = new float[4];

        boolean isChangedByBorder = false;

        for (StageBorder border : StageBorder.values()) {
            // Both corners are re-read for each border, so a clamp against one border is seen by
            // the next check.
            float[] edge1 = rect.getEdgePos(nEdge1);
            float[] edge2 = rect.getEdgePos(nEdge2);

            mapping[0] = edge1[0];
            mapping[1] = edge1[1];
            mapping[2] = edge2[0];
            mapping[3] = edge2[1];
            inverted.mapPoints(mapping);

            if (border.isBeyondBorder(mapping, imageRect)) {
                border.clampToBorder(mapping, imageRect);
                if (isFinite(mapping[0]) && isFinite(mapping[1])) {
                    cropTransformation.mapPoints(mapping);
                    rect.setEdgePos(nEdge1, mapping[0], mapping[1]);
                    isChangedByBorder = true;
                }
            }
        }
        inverted.recycle();
        return isChangedByBorder;
    }

    /**
     * If the state is not bound the exception is swallowed and the fit is skipped without notice.
     */
    public final void fitCropToStage(final MultiRect crop, final boolean fromCurrentCrop) {
        try {
            getShowState().fitImageToStage(crop, getShowState().getLayerDownScaleFactor(), fromCurrentCrop);
        } catch (StateObservable.StateUnboundedException ignore) {
        }
    }


    @Override
    public boolean equals(final Object obj) {
        // Any two instances of exactly this class compare equal; subclasses are never equal to it.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // All equal!
        return true;
    }

    @MainThread
    @OnEvent("TransformSettings.ROTATION")
    public void onFitRectInvalidAfterRotation() {
        renderUi();
    }

    @MainThread
    @OnEvent("TransformSettings.ASPECT")
    public void onFitRectInvalidAfterAspectChange() {
        // The first aspect event, or any aspect event while disabled, refits without recalculating
        // bounds and clears fitPending. Later events while enabled recalculate bounds.
        if (fitPending || !isEnabled){
            fitPending = false;
            updateCropRect(isEnabled, false);
        } else {
            updateCropRect(isEnabled, true);
        }

        renderUi();
    }

    @OnEvent("EditorShowState.TRANSFORMATION")
    @Override
    public void onTransformationUpdated(final EditorShowState showState) {
        super.onTransformationUpdated(showState);
    }

    /**
     * Each side of a rect in Android coordinates, where y grows downward: TOP means y above
     * stage.top. Each constant checks only the first point of the array and clamps it using the
     * line through both points.
     */
    public enum StageBorder {
        TOP {
            @Override
            public final boolean isBeyondBorder(final float[] position, final Rect stage) {
                return position[1] < stage.top;
            }

            @Override
            public final void clampToBorder(final float[] position, final Rect stage) {
                // The intersection is worked out before position[1] is overwritten, since it needs
                // the original points.
                position[0] = RectMatrixUtilities.calculateLineIntersectionX(position, stage.top);
                position[1] = stage.top;
            }
        },
        BOTTOM {
            @Override
            public final boolean isBeyondBorder(final float[] position, final Rect stage) {
                return position[1] > stage.bottom;
            }

            @Override
            public final void clampToBorder(final float[] position, final Rect stage) {
                position[0] = RectMatrixUtilities.calculateLineIntersectionX(position, stage.bottom);
                position[1] = stage.bottom;
            }
        },
        LEFT {
            @Override
            public final boolean isBeyondBorder(final float[] position, final Rect stage) {
                return position[0] < stage.left;
            }

            @Override
            public final void clampToBorder(final float[] position, final Rect stage) {
                // Same ordering as TOP and BOTTOM: y is computed from the unchanged points before
                // x is replaced.
                position[1] = RectMatrixUtilities.calculateLineIntersectionY(position, stage.left);
                position[0] = stage.left;
            }
        },
        RIGHT {
            @Override
            public final boolean isBeyondBorder(final float[] position, final Rect stage) {
                return position[0] > stage.right;
            }

            @Override
            public final void clampToBorder(final float[] position, final Rect stage) {
                position[1] = RectMatrixUtilities.calculateLineIntersectionY(position, stage.right);
                position[0] = stage.right;
            }
        };

        abstract public boolean isBeyondBorder(float[] position, Rect stage);

        abstract public void clampToBorder(float[] position, Rect stage);
    }
}
