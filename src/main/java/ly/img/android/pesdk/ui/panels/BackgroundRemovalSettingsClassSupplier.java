/*
 * Supplies the BackgroundRemovalSettings class object through Kotlin's no-argument Function0, so
 * callers can obtain it on demand.
 */
package ly.img.android.pesdk.ui.panels;

import kotlin.jvm.functions.Function0;

import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings;

public final class BackgroundRemovalSettingsClassSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return BackgroundRemovalSettings.class;
    }
}
