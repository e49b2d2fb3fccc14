package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Ui Element that be shows up from bottom
 *
 * @ImgLyInternal
 */
public class ExpandableView extends RelativeLayout {

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public ExpandableView(Context context) {
        this(context, null);
    }

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public ExpandableView(Context context, AttributeSet attrs) {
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
    public ExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts hidden. expand() makes it visible.
        setVisibility(View.GONE);
        // Layout params exist only once the view has a parent, and setHeight needs them. So the
        // 1px height is applied after a post.
        post(new Runnable() {
            @Override
            public void run() {
                ExpandableView.this.setHeight(1);
            }
        });
    }

    /**
     * Set height
     */
    public void setHeight(int height) {
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // 0 becomes 1, so a collapsing view keeps one pixel. Negative values such as WRAP_CONTENT
        // pass through.
        layoutParams.height = height == 0 ? 1 : height;
        setLayoutParams(layoutParams);

        // The new height must reach every descendant, not only this view.
        requestLayoutRecursive(this);
    }

    /**
     * Request a layout nod for a view. This has impact for it self and ant it childes.
     *
     * @param view the view that should be re measured
     */
    public static void requestLayoutRecursive(View view) {
        // Children are asked first, then the view itself.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                requestLayoutRecursive(child);
            }
        }
        view.requestLayout();
    }

    /**
     * Collapse it self. Self is set the Visibility to GONE
     */
    public void collapse() {
        final int startHeight = getMeasuredHeight();

        Animation a = new Animation() {

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of set to height 0. setHeight would
                // turn 0 into 1.
                if (interpolatedTime >= 1) {
                    setVisibility(View.GONE);
                } else {
                    // Example: startHeight 200 at interpolatedTime 0.25 gives 200 - 50 = 150.
                    int height = startHeight - (int) (startHeight * interpolatedTime);
                    setHeight(height);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The bounce makes the height swing back toward the start before it settles.
        a.setInterpolator(new BounceInterpolator());

        int duration = 500;
        a.setDuration(duration);
        this.startAnimation(a);
    }

    /**
     * Expand this view
     */
    public void expand() {
        // The full height is measured first, because the view is shrunk to 1 next.
        measure(MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int targetHeight = getMeasuredHeight();

        // Shrink before showing, so the full height never flashes for one frame.
        setHeight(1);
        setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame goes back to WRAP_CONTENT so later content changes can resize the
                // view. Earlier frames scale the measured height, e.g. 300 at 0.5 gives 150.
                int height = interpolatedTime >= 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                setHeight(height);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setInterpolator(new BounceInterpolator());

        int duration = 500;
        a.setDuration(duration);
        startAnimation(a);
    }
}
