/*
 * Combines two predicates with logical OR for each tested node.
 */
package app.predicates;

import androidx.core.util.Predicate;

public final class OrPredicate implements Predicate {
    public final Predicate first;
    public final Predicate second;

    public OrPredicate(Predicate predicate1, Predicate predicate2) {
        this.first = predicate1;
        this.second = predicate2;
    }

    @Override
    public final boolean test(Object node) {
        // Short-circuits: once the first predicate accepts a node, the second is not tested.
        return this.first.test(node) || this.second.test(node);
    }
}
