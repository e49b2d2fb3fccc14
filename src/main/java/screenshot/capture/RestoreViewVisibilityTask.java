/*
 * Sets views back to saved visibilities when run, using a map from each View to the Integer
 * visibility it should get.
 */
package screenshot.capture;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RestoreViewVisibilityTask implements Runnable {
    public final HashMap viewVisibilities;

    public RestoreViewVisibilityTask(HashMap viewVisibilities) {
        this.viewVisibilities = viewVisibilities;
    }

    @Override
    public final void run() {
        HashMap viewVisibilities = this.viewVisibilities;
        // A null or empty map leaves every view untouched.
        if (viewVisibilities != null && viewVisibilities.size() != 0) {
            for (Map.Entry entry : (Set<Map.Entry>) viewVisibilities.entrySet()) {
                ((View) entry.getKey()).setVisibility((Integer) entry.getValue());
            }
        }
    }
}
