/*
 * A single shared NestedScrollConnection that overrides nothing, so every callback keeps the
 * interface defaults and consumes no scroll or fling.
 */
package app.compose;

import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;

import org.jetbrains.annotations.NotNull;

public final class EmptyNestedScrollConnection implements NestedScrollConnection {
    @NotNull
    public static final EmptyNestedScrollConnection INSTANCE = new EmptyNestedScrollConnection();
}
