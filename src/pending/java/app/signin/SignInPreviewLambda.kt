package app.signin

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.jalrovio.android.module.account.ui.screen.signin.Preview

/**
 * Recomposition callback that draws the sign-in screen preview again.
 */
class SignInPreviewLambda(
        val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // The incoming flags are ignored. The captured changed value, with bit 0 set, is passed
        // instead.
        Preview(composer, updateChangedFlags(changed or 1))
    }
}
