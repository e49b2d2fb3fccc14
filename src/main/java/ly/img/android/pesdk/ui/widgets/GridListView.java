package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.EmptyAdapter;

/**
 * Custom GridView expands the space within the columns to the maximum using the available space when changing the width of the GridView
 *
 * @ImgLyInternal
 */
public class GridListView extends RecyclerView {
    /**
     * Creates a GridListView object without a style defined in the theme style
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public GridListView(Context context) {
        this(context, null);
    }

    /**
     * Creates a GridListView object without a style defined in the theme style
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     *                This value may be null.
     */
    public GridListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a GridListView object with a style defined in the theme style
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     *                 This value may be null.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    @SuppressWarnings("ConstantConditions")
    public GridListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttributes = null;
        if (attrs != null) {
            // Only read when inflated from XML. Otherwise spanSize stays -1.
            styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GridListView, defStyle, 0);
        }

        int spanSize = -1;
        if (styledAttributes != null) {
            // spanSize is read as a pixel dimension and used as the minimum column width, not as a
            // column count.
            spanSize = styledAttributes.getDimensionPixelSize(R.styleable.GridListView_spanSize, -1);
            styledAttributes.recycle();
        }

        setHasFixedSize(true);
        // Starts with an empty adapter, so the list has one before a real one is set.
        setAdapter(new EmptyAdapter());

        GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(getContext(), spanSize);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(layoutManager);
        // No animations when items change.
        setItemAnimator(null);
    }

    @Override
    public void onDetachedFromWindow() {
        // The adapter is dropped on detach. A list that is attached again shows nothing until
        // setAdapter is called again.
        setAdapter(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Extend and override the GridLayoutManager class for behavior to recalculate the amount of columns which will can see by window width
     */
    public class GridAutofitLayoutManager extends GridLayoutManager {

        public int columnWidth;
        public boolean spanCountDirty;

        /**
         * Sets up this class and set the minimum width of a column in pixels
         *
         * @param context          The Context the view is running in, through which it can
         *                         access the current theme, resources, etc.
         * @param minColumnWidthPx The minimum width of a column in pixels
         */
        public GridAutofitLayoutManager(Context context, int minColumnWidthPx) {
            // Starts with one column. The real count is set on the first layout with a known size.
            super(context, 1);
            spanCountDirty = true;
            // A missing or non-positive width falls back to 48dp in pixels.
            setColumnWidth(minColumnWidthPx <= 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics()) : minColumnWidthPx);
        }

        public void setColumnWidth(int newColumnWidth) {
            // Zero, negative or unchanged widths are ignored and leave the column count as it is.
            if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
                columnWidth = newColumnWidth;
                spanCountDirty = true;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            int width = getWidth();
            int height = getHeight();
            // The count is only computed while dirty and once both sizes are known, so layouts
            // before the first measure keep the old count.
            if (spanCountDirty && columnWidth > 0 && width > 0 && height > 0) {
                int totalSpace = getOrientation() == VERTICAL ? width - getPaddingRight() - getPaddingLeft() : height - getPaddingTop() - getPaddingBottom();
                // At least one column even when columnWidth is wider than the space. Example:
                // width 1080, no padding, columnWidth 144 gives 7 columns.
                int spanCount = Math.max(1, totalSpace / columnWidth);
                setSpanCount(spanCount);
                spanCountDirty = false;
            }
            super.onLayoutChildren(recycler, state);
        }
    }
}
