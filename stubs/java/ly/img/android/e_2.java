// Stand-in for the editor SDK's licence internals (served nowhere): app context, watermark and edit count.
package ly.img.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

public final class e_2 {
    public static Context a;
    public static String b = "";
    public static boolean c = false;

    public static Context c() {
        if (a == null) {
            try {
                a = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("No application context", e);
            }
        }
        return a;
    }

    public static Resources e() {
        return c().getResources();
    }

    public static String f() {
        return b;
    }

    /** The watermark stays on while no licence was accepted. */
    public static boolean b(i_2 product) {
        return (product == i_2.PESDK ? b_2.l : b_2.m).k;
    }

    /** Counts an edit for the product. */
    public static void d(i_2 product) {
        android.content.SharedPreferences prefs = c().getSharedPreferences(b_2.a, 0);
        prefs.edit().putInt("edit_count", prefs.getInt("edit_count", 0) + 1).apply();
    }

    public static void a(Bitmap bitmap, RectF rectF, float width, float height) {
    }
}
