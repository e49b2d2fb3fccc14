/*
 * Rx mapping step that reduces a view collection to its leaf views, keeping input order.
 */
package app.ixredex;

import android.view.View;

import io.reactivexport.functions.Function;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class TopmostViewMapper implements Function {
    // Keeps only the views that are not the parent of another view in the collection.
    @Override
    public final Object apply(Object obj) throws Exception {
        Collection<View> collection = (Collection) obj;
        Collection<View> linkedHashSet = new LinkedHashSet();
        for (View view : collection) {
            boolean hasChild = false;
            for (View other : collection) {
                // Only direct parents are compared: for the chain A>B>C with just A and C given, A
                // is not C's parent, so both are kept.
                if (other.getParent() == view) {
                    hasChild = true;
                    break;
                }
            }
            if (!hasChild) {
                linkedHashSet.add(view);
            }
        }
        return linkedHashSet;
    }
}
