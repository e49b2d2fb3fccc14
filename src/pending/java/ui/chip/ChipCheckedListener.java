package ui.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Sends one checked-state change to both of the chip's listeners, j first and then i. Either
 * listener may be null and is then skipped.
 */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckedListener(final Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Notify the chip's MaterialCheckable listener, with the chip itself as the source.
        if (chip.j != null) {
            chip.j.onCheckedChanged(chip, isChecked);
        }

        // Pass the callback on to the chip's CompoundButton listener unchanged.
        if (chip.i != null) {
            chip.i.onCheckedChanged(buttonView, isChecked);
        }
    }
}
