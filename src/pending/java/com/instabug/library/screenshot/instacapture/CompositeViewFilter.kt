/*
 * Combines several view filters, so a view is accepted when any one of them accepts it.
 */
package com.instabug.library.screenshot.instacapture

import android.view.View

class CompositeViewFilter(filters: Collection<ViewFilter>) : ViewFilter {
    private val filters = filters.toMutableSet()

    override fun accepts(view: View): Boolean {
        // With no filters, no view is accepted.
        return filters.any { it.accepts(view) }
    }
}
