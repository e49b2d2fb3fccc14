/*
 * Supplies the LayerListSettings class object through Kotlin's no-argument Function0, so callers
 * can obtain it on demand.
 */
package ly.img.android.pesdk.ui.panels;

import kotlin.jvm.functions.Function0;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;

public final class LayerListSettingsClassSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return LayerListSettings.class;
    }
}
