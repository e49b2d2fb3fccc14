package ui.disclaimer;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Holder pattern class to keep reference of view in each item.
 */
@SuppressLint("ERADICATE_FIELD_NOT_INITIALIZED") public final class DisclaimerViewHolder {

    /**
     * Both views may be null until the row has been bound, so check them before use.
     */
    @Nullable
    public TextView title;

    @Nullable
    public TextView subtitle;
}
