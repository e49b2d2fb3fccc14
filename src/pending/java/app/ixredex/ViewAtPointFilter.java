/*
 * Rx predicate that tests whether a fixed screen point falls inside a view's on-screen bounds,
 * using half-open ranges: left and top edges count as inside, right and bottom do not.
 */
package app.ixredex;

import android.view.View;

import io.reactivexport.functions.Predicate;

public final class ViewAtPointFilter implements Predicate {
    public final float touchX;
    public final float touchY;

    public ViewAtPointFilter(float x, float y) {
        this.touchX = x;
        this.touchY = y;
    }

    @Override
    public final boolean test(Object obj) throws Exception {
        View view = (View) obj;
        int[] location = new int[2];
        // The view's top-left corner is reported in screen coordinates, so the stored point must
        // use the same coordinates.
        view.getLocationOnScreen(location);
        boolean contains = false;
        int left = location[0];
        int top = location[1];
        int right = view.getWidth() + left;
        int top2 = location[1];
        int bottom = view.getHeight() + top2;
        float x = this.touchX;
        // Example: a view at (100,200) sized 50x30 accepts x from 100 to below 150 and y from 200
        // to below 230.
        if (x >= ((float) left) && x < ((float) right)) {
            float y = this.touchY;
            if (y >= ((float) top) && y < ((float) bottom)) {
                contains = true;
            }
        }
        return contains;
    }
}
