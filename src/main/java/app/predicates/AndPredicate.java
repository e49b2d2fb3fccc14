/*
 * Combines two predicates with logical AND for each tested node.
 */
package app.predicates;

import androidx.core.util.Predicate;

public final class AndPredicate implements Predicate {
    public final Predicate first;
    public final Predicate second;

    public AndPredicate(Predicate predicate1, Predicate predicate2) {
        this.first = predicate1;
        this.second = predicate2;
    }

    @Override
    public final boolean test(Object node) {
        // Short-circuits: when the first predicate fails, the second is never tested for that
        // node.
        return this.first.test(node) && this.second.test(node);
    }
}
