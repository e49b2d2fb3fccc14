/*
 * Rx mapping step that drops each view whose class name starts with the Instabug package prefix
 * and keeps the rest in input order.
 */
package app.ixredex;

import android.view.View;

import io.reactivexport.functions.Function;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class ExcludeInstabugViewsMapper implements Function {
    @Override
    public final Object apply(Object obj) throws Exception {
        Collection<View> collection = (Collection) obj;
        // LinkedHashSet keeps the order views arrive in and collapses duplicates.
        Collection<View> linkedHashSet = new LinkedHashSet();
        for (View view : collection) {
            if (!view.getClass().getName().startsWith("com.instabug")) {
                linkedHashSet.add(view);
            }
        }
        return linkedHashSet;
    }
}
