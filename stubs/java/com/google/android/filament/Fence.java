// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament;

public class Fence {
    public static final long WAIT_FOR_EVER = -1;
    public enum Mode { FLUSH, DONT_FLUSH }
    public enum FenceStatus { ERROR, CONDITION_SATISFIED, TIMEOUT_EXPIRED }

    public FenceStatus wait(Mode mode, long timeoutNanoSeconds) { return FenceStatus.CONDITION_SATISFIED; }
}
