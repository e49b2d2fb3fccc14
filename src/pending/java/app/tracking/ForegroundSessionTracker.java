/*
 * Singleton s0_2 implementation that forwards each call to a single FirstForegroundTimeTracker.
 * DefaultFirstFGTimeProvider reads that same instance, so updates made through a() are visible to
 * both.
 */
package app.tracking;

import com.instabug.library.tracking.s0_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ForegroundSessionTracker implements s0_2 {

    @NotNull
    public static final ForegroundSessionTracker INSTANCE = new ForegroundSessionTracker();

    public final FirstForegroundTimeTracker timeTracker = new FirstForegroundTimeTracker();

    @Override // com.instabug.library.tracking.s0_2
    public final void a() {
        // getCount and getFirstFGTime read timeTracker state directly, without locking.
        this.timeTracker.a();
    }

    @Override // com.instabug.library.tracking.s0_2
    public final int getCount() {
        // Returns the tracker's activity count unchanged; this class keeps no state of its own.
        return this.timeTracker.getActivityCount();
    }

    @Override // com.instabug.library.tracking.s0_2
    @Nullable
    public final Long getFirstFGTime() {
        return this.timeTracker.getFirstFGTime();
    }
}
