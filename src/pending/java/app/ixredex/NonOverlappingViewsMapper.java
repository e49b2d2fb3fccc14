/*
 * Rx mapping step that filters a view collection by on-screen overlap, comparing global visible
 * rectangles pairwise and returning the survivors in list order without duplicates.
 */
package app.ixredex;

import android.graphics.Rect;
import android.view.View;

import com.instabug.library.util.ListUtils;

import io.reactivexport.functions.Function;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class NonOverlappingViewsMapper implements Function {
    // Keeps each view whose visible area does not intersect any view after it in the list.
    @Override
    public final Object apply(Object obj) throws Exception {
        // A list is needed so each view can be compared against the views that follow it by index.
        List<View> list = ListUtils.toList((Collection) obj);
        Collection linkedHashSet = new LinkedHashSet();
        // Work grows with the square of the count: four views need at most 3+2+1 = 6 comparisons.
        for (int i = 0; i < list.size(); i++) {
            View view = (View) list.get(i);
            // The sublist starts at i, so it includes the view itself, which the identity check
            // skips; the last view therefore has nothing to compare against and is always kept.
            Iterator iterator = list.subList(i, list.size()).iterator();
            boolean overlaps = false;
            while (iterator.hasNext()) {
                View other = (View) iterator.next();
                if (view != other) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    Rect otherRect = new Rect();
                    other.getGlobalVisibleRect(otherRect);
                    // intersect shrinks rect to the overlap, but both rectangles are rebuilt for
                    // every pair, so that change never leaks into the next comparison.
                    if (rect.intersect(otherRect)) {
                        overlaps = true;
                        break;
                    }
                }
            }
            if (!overlaps) {
                linkedHashSet.add(view);
            }
        }
        return linkedHashSet;
    }
}
