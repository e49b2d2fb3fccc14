/*
 * Singleton FirstFGTimeProvider that reads the first foreground time from the tracker shared with
 * ForegroundSessionTracker.INSTANCE, so both report the same value, which may be null.
 */
package app.tracking;

import com.instabug.library.tracking.FirstFGTimeProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultFirstFGTimeProvider implements FirstFGTimeProvider {

    @NotNull
    public static final DefaultFirstFGTimeProvider INSTANCE = new DefaultFirstFGTimeProvider();

    @NotNull
    public final ForegroundSessionTracker tracker = ForegroundSessionTracker.INSTANCE;

    @Override // com.instabug.library.tracking.FirstFGTimeProvider
    @Nullable
    public final Long getFirstFGTime() {
        // Nothing is cached: every call reads the tracker again.
        return this.tracker.timeTracker.getFirstFGTime();
    }
}
