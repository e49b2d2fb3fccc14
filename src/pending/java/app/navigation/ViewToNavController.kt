package app.navigation

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.Navigation

/**
 * Returns the NavController set on a view, or null if it has none.
 */
internal object ViewToNavController : (View) -> NavController? {
    override fun invoke(view: View): NavController? {
        // Checks only this view, unlike findNavController, which also searches ancestors.
        return Navigation.getViewNavController(view)
    }
}
