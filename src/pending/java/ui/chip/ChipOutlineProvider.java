/*
 * Gives the chip's view an outline taken from chip.e when that is non-null; otherwise the outline
 * gets alpha zero.
 */
package ui.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

import com.google.android.material.chip.Chip;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(final Chip chip) {
        this.chip = chip;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void getOutline(final View view, @NonNull final Outline outline) {
        if (chip.e != null) {
            chip.e.getOutline(outline);
        } else {
            // An alpha of zero makes the outline cast no visible shadow.
            outline.setAlpha(0f);
        }
    }
}
