/*
 * Supplies the AudioOverlaySettings class object through Kotlin's no-argument Function0, so
 * callers can obtain it on demand.
 */
package ly.img.android.pesdk.ui.panels;

import kotlin.jvm.functions.Function0;

import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;

public final class AudioOverlaySettingsClassSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return AudioOverlaySettings.class;
    }
}
