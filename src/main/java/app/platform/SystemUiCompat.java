/*
 * Static wrappers around two platform calls: reading process exit reasons and changing system bar
 * appearance.
 */
package app.platform;

import android.app.ActivityManager;
import android.view.WindowInsetsController;

import java.util.List;

public final class SystemUiCompat {
    public static List getProcessExitReasons(ActivityManager manager) {
        // Null package, pid 0 and limit 0 ask for all recorded exit reasons of the caller's own
        // package.
        return manager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void setSystemBarsAppearance(WindowInsetsController controller) {
        // clears the light navigation bar appearance flag
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
