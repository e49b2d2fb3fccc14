package ly.img.android.pesdk.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

/**
 * Ui Element that be shows up from bottom
 */
public class DraggableExpandView extends ImgLyUIRelativeContainer {
    /**
     * Translation of the children when the current touch began; the drag adds the finger offset to
     * it.
     */
    public float translationAtTouchDown;
    /**
     * Stored here, not on the view itself, because setTranslationY moves only the children.
     */
    public float translation;
    /**
     * True only while a touch that began on the thumb is dragging.
     */
    public boolean inInteractionMode;
    public View thumbView;

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public DraggableExpandView(Context context) {
        this(context, null);
    }

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public DraggableExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    public DraggableExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        translationAtTouchDown = 0;
        translation = 0;
        inInteractionMode = false;
    }


    /**
     * Set the Vertical translation of the view
     */
    @Override
    public void setTranslationY(float translation) {
        // The container keeps its own position; every child is shifted instead. ObjectAnimator's
        // "translationY" calls this override, so open() and close() move the children too.
        this.translation = translation;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            getChildAt(i).setTranslationY(translation);
        }
    }

    /**
     * Get the Vertical translation of the view
     *
     * @return the Vertical translation of the view
     */
    @Override
    public float getTranslationY() {
        return translation;
    }

    /**
     * Use {@link #thumbRange()}
     *
     * @deprecated Use {@link #thumbRange()}
     */
    @Deprecated
    public float[] thumpRange() {
        return thumbRange();
    }

    /**
     * Get the range of the movable thumb that can cause a touch
     *
     * @return the range in interaction ready
     */
    public float[] thumbRange() {
        float[] range = new float[2];
        // Hit band is the thumb's bounds in moved coordinates, widened by 10 * uiDensity on each
        // side. Example: uiDensity 2, thumb top 0, bottom 40, translation 100 gives [80, 160].
        // Needs thumbView to be set.
        range[0] = translation + thumbView.getTop() - uiDensity * 10;
        range[1] = translation + thumbView.getBottom() + uiDensity * 10;
        return range;
    }

    /**
     * Fully open means no translation.
     */
    private float getOpenPos() {
        return 0;
    }

    /**
     * Closed leaves only the thumb in view. Example: height 600, thumb 40 gives 560. With no thumb
     * found, the whole view slides out.
     */
    private float getClosePos() {
        int measuredHeight = getMeasuredHeight();
        return measuredHeight - (thumbView != null ? thumbView.getMeasuredHeight() : 0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The thumb is looked up on each added child until one is found, then kept.
        if (thumbView == null) {
            thumbView = findViewById(R.id.draggerThumb);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final TransformedMotionEvent transformed = TransformedMotionEvent.obtain(event);
        if (transformed.isCheckpoint()) {
            float[] positions = transformed.getPosition(0);
            float y = positions[1];
            float[] range = thumbRange();
            // A touch outside the thumb band is not taken, so it passes to the default handling.
            if (y < range[0] || y > range[1]) {
                inInteractionMode = false;
                return super.onTouchEvent(event);
            }

            // Touch down on the thumb fixes the start position for the drag below.
            translationAtTouchDown = getTranslationY();
            inInteractionMode = true;
            return true;
        } else if (transformed.isRelease()) {
            inInteractionMode = false;

            // The choice uses the position from touch down, not the release position. A touch that
            // began below half the height opens; otherwise it closes. So a tap on the thumb
            // toggles the view.
            if (translationAtTouchDown > getMeasuredHeight() / 2) {
                open();
            } else {
                close();
            }

            return true;
        } else if (inInteractionMode) {
            TransformedMotionEvent.TransformDiff transformDiff = transformed.obtainTransformDifference();
            // Example: start 560 and finger moved up 200 gives 360.
            float yDiff = translationAtTouchDown + transformDiff.yDiff;
            transformDiff.recycle();

            // Clamped between open (0) and closed, so dragging never moves past either end.
            setTranslationY(Math.min(Math.max(getOpenPos(), yDiff), getClosePos()));
            return true;
        } else {
            transformed.recycle();
            return super.onTouchEvent(event);
        }
    }


    /**
     * Open this view by sliding it to the open position.
     */
    public void open() {
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), getOpenPos()));
        // Always animates from the current translation, so a drag that ends midway continues from
        // there.
        animation.setDuration(400);
        animation.start();
    }


    /**
     * Close this view by sliding it to the close position.
     *
     * @see #close(boolean)
     */
    public void close() {
        close(false);
    }

    /**
     * Close this view by sliding it to the close position.
     *
     * @param fast if true the animation is nearly instant
     */
    public void close(boolean fast) {
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), getClosePos()));
        // 10 ms for fast, effectively a jump; otherwise 400 ms as in open().
        animation.setDuration(fast ? 10 : 400);
        animation.start();
    }
}
