/*
 * Returns the primary color from the settings singleton when run, and hosts unrelated static
 * helpers.
 */
package app.tasks;

import androidx.compose.ui.unit.Dp;

import com.instabug.library.apichecker.ReturnableRunnable;
import com.instabug.library.settings.SettingsManager;

import java.io.IOException;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class PrimaryColorTask implements ReturnableRunnable {
    public static int hashCombine(float value, int seed, int prime) {
        // Int arithmetic wraps on overflow; e.g. hash 10, seed 1 and prime 31 give (10 + 1) * 31 =
        // 341.
        return (Dp.hashCode_impl(value) + seed) * prime;
    }

    public static String describeException(String prefix, IOException exception) {
        // The exception's toString output follows the prefix.
        return new StringBuilder(prefix).append(exception).toString();
    }

    public static StringBuilder addAlgorithmToBuilder(ConfigurableProvider provider, String name, String implementation, String prefix) {
        provider.addAlgorithm(name, implementation);
        // The returned builder holds only the prefix and is unrelated to the registration.
        return new StringBuilder(prefix);
    }

    @Override
    public Object run() {
        // The int color is boxed to satisfy the Object return type.
        return SettingsManager.getInstance().getPrimaryColor();
    }
}
