/*
 * Inverts the wrapped predicate, returning true exactly when it rejects the node.
 */
package app.predicates;

import androidx.core.util.Predicate;

public final class NotPredicate implements Predicate {
    public final Predicate predicate;

    public NotPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(Object node) {
        return !this.predicate.test(node);
    }
}
