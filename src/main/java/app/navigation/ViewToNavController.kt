package app.navigation

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.R
import java.lang.ref.WeakReference

/**
 * Returns the NavController set on a view, or null if it has none.
 */
internal object ViewToNavController : (View) -> NavController? {
    override fun invoke(view: View): NavController? {
        // Checks only this view, unlike findNavController, which also searches ancestors.
        // Navigation.getViewNavController is private: the tag it reads is read here.
        val tag = view.getTag(R.id.nav_controller_view_tag)
        return if (tag is WeakReference<*>) tag.get() as NavController? else tag as NavController?
    }
}
