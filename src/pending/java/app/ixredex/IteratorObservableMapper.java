/*
 * Rx mapping step that wraps the incoming collection's iterator in an IteratorSource and passes it
 * to j_2.a.
 */
package app.ixredex;

import app.tasks.chat.IteratorSource;

import io.reactivexport.functions.Function;
import io.reactivexport.j_2;

import java.util.Collection;

public final class IteratorObservableMapper implements Function {
    @Override
    public final Object apply(Object obj) throws Exception {
        return j_2.a(new IteratorSource(((Collection) obj).iterator()));
    }
}
