/*
 * Finds the views under a screen point. Each call to a streams the stored views, keeps the visible
 * ones containing the point and collects them into one list. That list then runs through the
 * mapping steps in order: Instabug views are dropped, then parents, then overlapping views.
 * IteratorObservableMapper turns the result into the returned value.
 */
package app.ixredex;

import androidx.annotation.NonNull;

import com.instabug.library.visualusersteps.inspector.l_2;

import io.reactivexport.Observable;
import io.reactivexport.j_2;

import java.util.Collection;

public final class VisibleViewsInspector implements l_2 {
    public final Collection views;

    public VisibleViewsInspector(@NonNull Collection collection) {
        this.views = collection;
        collection.isEmpty();
    }

    @Override
    @NonNull
    public final j_2 a(float x, float y) {
        return Observable.fromIterable(this.views).filter(new VisibleViewFilter()).filter(new ViewAtPointFilter(x, y)).toList().c().b(new ToCollectionMapper()).b(new ExcludeInstabugViewsMapper()).b(new TopmostViewMapper()).b(new NonOverlappingViewsMapper()).a(new IteratorObservableMapper());
    }
}
