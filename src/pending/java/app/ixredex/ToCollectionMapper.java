/*
 * Rx mapping step that returns its input unchanged, only cast to Collection.
 */
package app.ixredex;

import io.reactivexport.functions.Function;

import java.util.Collection;

public final class ToCollectionMapper implements Function {
    @Override
    public final Object apply(Object obj) throws Exception {
        return (Collection) obj;
    }
}
