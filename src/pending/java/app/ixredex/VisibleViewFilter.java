/*
 * Rx predicate that passes only views whose visibility is 0, View.VISIBLE, rejecting invisible and
 * gone views.
 */
package app.ixredex;

import android.view.View;

import io.reactivexport.functions.Predicate;

public final class VisibleViewFilter implements Predicate {
    @Override
    public final boolean test(Object obj) throws Exception {
        return ((View) obj).getVisibility() == 0;
    }
}
