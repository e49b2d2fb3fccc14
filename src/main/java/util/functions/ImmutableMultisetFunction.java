package util.functions;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultiset;

import java.util.Collection;

// A Guava Function that will convert a Collection into an {@link ImmutableMultiset}.
// see {@link ImmutableMultiset#copyOf(Iterable)}
public final class ImmutableMultisetFunction implements Function<Collection<?>, Object> {

    @Override
    public final Object apply(final Collection<?> collection) {
        // Duplicates are kept with their counts. A null element makes copyOf throw
        // NullPointerException.
        return ImmutableMultiset.copyOf(collection);
    }
}
