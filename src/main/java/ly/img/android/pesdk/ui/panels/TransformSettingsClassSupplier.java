/*
 * Supplies the TransformSettings class object through Kotlin's no-argument Function0, so callers
 * can obtain it on demand.
 */
package ly.img.android.pesdk.ui.panels;

import kotlin.jvm.functions.Function0;

import ly.img.android.pesdk.backend.model.state.TransformSettings;

public final class TransformSettingsClassSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return TransformSettings.class;
    }
}
