/*
 * Replaces whatever fragment sits in the given container with the supplied one in a single
 * transaction, optionally recording it on the back stack, and commits it even after the host's
 * state has been saved.
 */
package bugreport.ui.callbacks;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.instabug.library.core.ui.InstabugBaseFragment;

public abstract class FragmentReplacer {
    public static void replaceFragment(FragmentManager fragmentManager, @IdRes int fragmentContainer, InstabugBaseFragment fragment, @Nullable String fragmentTag, boolean clearBackStack) {

        FragmentTransaction transaction = fragmentManager
                .beginTransaction()
                .replace(fragmentContainer, fragment, fragmentTag);

        if (clearBackStack) {
            // When the flag is true, the replacement is pushed onto the back stack under the same
            // tag, so Back returns to the previous fragment; when false, the change is not
            // recorded there.
            transaction.addToBackStack(fragmentTag);
        }

        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // state is saved, but this change can then be lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }

}
