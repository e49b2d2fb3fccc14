/*
 * Takes a Bitmap and pairs it with the HashMap that f_2.a returns for the held activity and
 * ignored view ids, so the next step receives both together.
 */
package screenshot.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Pair;

import com.instabug.library.diagnostics.IBGDiagnostics;

import io.reactivexport.functions.n_2;

import java.util.HashMap;

public final class HideIgnoredViews implements n_2 {
    public final Activity activity;
    public final int[] ignoredViewIds;

    public HideIgnoredViews(Activity activity, int[] ignoredViewIds) {
        this.activity = activity;
        this.ignoredViewIds = ignoredViewIds;
    }

    @Override
    public final Object apply(Object obj) {
        Pair pair;
        Activity activity = this.activity;
        int[] ignoredViewIds = this.ignoredViewIds;
        Bitmap bitmap = (Bitmap) obj;
        // An Exception or OutOfMemoryError from f_2.a is reported as non-fatal and replaced by an
        // empty map. A Pair holding the original bitmap is returned either way, so the stream
        // keeps going.
        try {
            HashMap map = com.instabug.library.instacapture.screenshot.pixelcopy.f_2.a(activity, ignoredViewIds);
            pair = new Pair(bitmap, map);
        } catch (OutOfMemoryError | Exception e) {
            IBGDiagnostics.reportNonFatal(e, e.getMessage() != null ? "Something went wrong while hide Ignored Views " : "");
            pair = new Pair(bitmap, new HashMap());
        }
        return pair;
    }
}
