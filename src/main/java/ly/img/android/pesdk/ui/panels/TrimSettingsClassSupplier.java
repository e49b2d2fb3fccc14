package ly.img.android.pesdk.ui.panels;

import kotlin.jvm.functions.Function0;

import ly.img.android.pesdk.backend.model.state.TrimSettings;

/**
 * Kotlin no-argument function that always returns TrimSettings.class.
 */
public final class TrimSettingsClassSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return TrimSettings.class;
    }
}
