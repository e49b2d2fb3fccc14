/*
 * Handles the list of hierarchies through f_2.a, then the single hierarchy through the
 * three-argument f_2.a, and only after that calls the two-argument f_2.a on it.
 */
package app.screenshot.hierarchy

import android.app.Activity
import com.instabug.bug.screenshot.f_2
import com.instabug.bug.screenshot.viewhierarchy.b_2

class HierarchyListCallback(
    private val capturer: f_2,
    private val activity: Activity,
    private val hierarchy: b_2
) : (List<b_2>) -> Unit {

    override fun invoke(viewHierarchies: List<b_2>) {
        f_2.a(capturer, activity, viewHierarchies) {
            f_2.a(capturer, activity, hierarchy) {
                f_2.a(capturer, hierarchy)
            }
        }
    }
}
