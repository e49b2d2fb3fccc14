/*
 * Click listener that navigates with prebuilt NavDirections, finding the NavController from
 * whichever view was clicked.
 */
package app.navigation

import android.view.View
import androidx.navigation.NavDirections
import androidx.navigation.Navigation

internal class NavDirectionsClickListener(
    private val directions: NavDirections
) : View.OnClickListener {
    override fun onClick(view: View) {
        Navigation.findNavController(view).navigate(directions)
    }
}
