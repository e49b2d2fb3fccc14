/*
 * Click listener that navigates by a fixed action id and optional argument bundle, using the
 * NavController found from the clicked view.
 */
package app.navigation

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.navigation.Navigation

internal class NavActionClickListener(
    @param:IdRes private val actionId: Int,
    private val args: Bundle?
) : View.OnClickListener {
    override fun onClick(view: View) {
        Navigation.findNavController(view).navigate(actionId, args)
    }
}
