/*
 * Builds a lookup table from each video-recording button position to a small case number, 1 for
 * BOTTOM_LEFT through 4 for BOTTOM_RIGHT. A switch can then pick a branch for a position by
 * indexing the table with the enum ordinal.
 */
package app.invocation.ui;

import com.instabug.library.invocation.util.InstabugVideoRecordingButtonPosition;

public abstract class InvocationButtonPositionMap {
    /**
     * The array is sized from the enum's values at class load, so every ordinal is a valid index.
     * Any constant not assigned below keeps 0.
     */
    public static final int[] $SwitchMap$com$instabug$library$invocation$util$InstabugVideoRecordingButtonPosition = new int[InstabugVideoRecordingButtonPosition.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one missing constant at
        // runtime skips only that entry.
        try {
            $SwitchMap$com$instabug$library$invocation$util$InstabugVideoRecordingButtonPosition[InstabugVideoRecordingButtonPosition.BOTTOM_LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$instabug$library$invocation$util$InstabugVideoRecordingButtonPosition[InstabugVideoRecordingButtonPosition.TOP_LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$instabug$library$invocation$util$InstabugVideoRecordingButtonPosition[InstabugVideoRecordingButtonPosition.TOP_RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$instabug$library$invocation$util$InstabugVideoRecordingButtonPosition[InstabugVideoRecordingButtonPosition.BOTTOM_RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
