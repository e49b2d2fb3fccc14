/*
 * A horizontal adjustment slider built on a text view: the centred label shows the current value,
 * and a row of ticks scrolls under it as the user drags sideways. Touch events go through
 * TransformedMotionEvent, are turned into a value change, and land in setValue, which clamps the
 * value, refreshes the label, redraws and notifies the listener. dispatchDraw paints the ticks
 * into an offscreen layer, fades them towards both edges, cuts out the label area, and then lets
 * the text view draw the label on top.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

public class AdjustSlider extends AppCompatTextView {
    /**
     * Gradient stops for the edge fade; under DST_IN only their alpha counts, so black means keep
     * and zero means erase.
     */
    public static int SOLID = Color.BLACK;
    public static int TRANSPARENT = 0x0;

    public static int INDICATOR_COLOR = 0x99ffffff;
    public static int TEXT_BG_CLEAR = Color.TRANSPARENT;
    public static float TICK_SIZE = 2;
    /**
     * One value unit per tick: ticks are 10 dp apart at the default size, and one tick of drag
     * changes the value by 1.
     */
    public static float TICK_DISTANCE = 5 * TICK_SIZE;
    public static float CENTER_TICK_HEIGHT = 6;
    public static float CENTER_TICK_WIDTH = 2;

    public interface AdjustBarChangeListener {
        void onProgressChanged(AdjustSlider seekBar, float progress, boolean fromUser);
    }

    public float density = 1;

    /**
     * bounds covers the whole view; textBounds is the label's rectangle, which gets erased from
     * the tick layer.
     */
    public final RectF bounds = new RectF();
    public final RectF textBounds = new RectF();
    public final Paint indicatorPaint, clearPaint, gradientPaint;

    public float max = 360;
    public float min = -360;
    public float value = 0;
    public float touchStartValue = 0;
    public AdjustBarChangeListener changeListener;

    public AdjustSlider(Context context) {
        this(context, null);
    }

    public AdjustSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // defStyleAttr is read here as a style resource; a missing color falls back to white.
        // INDICATOR_COLOR is static, so each construction overwrites it for every slider.
        TypedArray ta = context.obtainStyledAttributes(defStyleAttr, new int[]{R.attr.imgly_icon_color});
        INDICATOR_COLOR = ta.getColor(0, Color.WHITE);
        ta.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(INDICATOR_COLOR);
        indicatorPaint.setStrokeWidth(TICK_SIZE * 1);

        clearPaint = new Paint();
        clearPaint.setColor(TEXT_BG_CLEAR);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        gradientPaint = new Paint();
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        updateLabel();
    }

    public void setValue(float value) {
        setValue(value, false);
    }

    public void setValue(float value, boolean fromUser) {
        // Clamps into [min, max], e.g. 400 with max 360 becomes 360; the listener is still
        // notified when the value does not change.
        this.value = Math.max(Math.min(value, max), min);
        updateLabel();
        invalidate();
        if (changeListener != null) {
            changeListener.onProgressChanged(this, this.value, fromUser);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        RectF bounds = this.bounds;

        // Ticks are drawn into a separate layer so the DST_IN passes below only mask the ticks and
        // not the view behind them.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        {
            drawDots(canvas, bounds.centerY(), bounds.width(), value);
            // Multiplies tick alpha by the gradient, so ticks fade out towards the left and right
            // edges.
            canvas.drawRect(bounds, gradientPaint);
            // The clear color has zero alpha, so DST_IN erases the ticks behind the label.
            canvas.drawRect(textBounds, clearPaint);
        }
        canvas.restore();

        super.dispatchDraw(canvas);
    }

    public void drawDots(Canvas canvas, float centerY, float width, float focus) {
        MultiRect tick = MultiRect.obtain(0, 0, TICK_SIZE * density, TICK_SIZE * density);

        // This is the number of ticks that fit across the width, not pixels: 300 px at density 2
        // gives 300 / 20 = 15.
        float pixelDelta = width / (TICK_DISTANCE * density);
        // The local min is the value at the left edge and shadows the field; e.g. focus 0 gives
        // -7.5, so ticks -8 to 7 are visited.
        float min = focus - pixelDelta / 2;

        int minTick = (int) Math.floor(min);
        int maxTick = (int) Math.ceil(min + pixelDelta);


        for (int i = minTick; i < maxTick; i++) {
            // Ticks outside the field range are skipped, so the row ends at the slider limits.
            if (i < this.min || i > this.max) {
                continue;
            }
            // The tick for the focused value lands at the horizontal centre: with min -7.5 and 20
            // px spacing, i = 0 gives x = 150.
            float x = (i - min) * TICK_DISTANCE * density;
            Paint paint = indicatorPaint;

            // Value 0 gets a taller marker, 2 by 6 dp instead of a 2 dp square.
            if (i == 0) {
                MultiRect rect = MultiRect.obtain(
                        x, centerY - CENTER_TICK_HEIGHT / 2 * density,
                        x + CENTER_TICK_WIDTH * density, centerY + CENTER_TICK_HEIGHT / 2 * density
                );

                canvas.drawRect(rect, paint);
                rect.recycle();
            } else {
                tick.offsetTo(x, centerY - TICK_SIZE / 2 * density);
                canvas.drawRect(tick, paint);
            }
        }

        tick.recycle();
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getValue() {
        return value;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds.set(0, 0, w, h);
        // updateLabel may have run before a size was known, so the label rectangle is moved back
        // to the centre.
        textBounds.offset(bounds.centerX() - textBounds.centerX(), bounds.centerY() - textBounds.centerY());

        LinearGradient shader = new LinearGradient(0, 0, w, 0,
                new int[]{TRANSPARENT, SOLID, TRANSPARENT},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        gradientPaint.setShader(shader);


        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        TransformedMotionEvent transformedEvent = TransformedMotionEvent.obtain(event);
        // At a checkpoint the current value becomes the base; later moves are measured from it.
        if (transformedEvent.isCheckpoint()) {
            touchStartValue = value;
        } else {
            TransformedMotionEvent.TransformDiff diff = transformedEvent.obtainTransformDifference();
            // Dragging right lowers the value: a 40 px move at density 2 is 2 ticks, so the value
            // becomes touchStartValue - 2.
            setValue(touchStartValue - diff.xDiff / (TICK_DISTANCE * density), true);
            diff.recycle();
        }

        transformedEvent.recycle();
        // Every event is consumed, so the slider keeps receiving the whole gesture.
        return true;
    }

    public void setChangeListener(AdjustBarChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setMax(float max) {
        // Does not re-clamp the current value or redraw; the new limit takes effect at the next
        // setValue or draw.
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void updateLabel() {
        // Truncates towards zero to one decimal place, e.g. 12.37 becomes 123 and then "12.3", and
        // 5 becomes "5.0".
        int value = (int) (this.value * 10);

        float fValue = value;
        String text = (fValue % 10 == 0 ? fValue / 10 + "" : fValue / 10 + "");

        setText(text);

        float textWidth = getPaint().measureText(text);
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float textHeight = (fm.bottom - fm.top);


        // Sized from the measured width and the full font height, so the cut-out covers the whole
        // glyph box.
        textBounds.set(
                bounds.centerX() - textWidth / 2,
                bounds.centerY() - textHeight / 2,
                bounds.centerX() + textWidth / 2,
                bounds.centerY() + textHeight / 2
        );
    }
}
