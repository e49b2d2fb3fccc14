/*
 * Entry points for the photo editor. The initSDK variants record in b_2 where the license comes
 * from, for IMGLY.authorize() to load later. The remaining methods delegate to e_2 or query the
 * license held in b_2.l.
 */
package ly.img.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class PESDK {
    /**
     * A resource id of -1 counts as unset in b_2.b, and inline data set through
     * initSDKWithLicenseData takes priority over the id.
     */
    public static void initSDK(@StringRes int licenseResId) {
        Context context = e_2.a;
        b_2.c = licenseResId;
    }

    public static void initSDK(@Nullable String licenseAsset) {
        Context context = e_2.a;
        b_2.g = licenseAsset;
    }

    public static void initSDKWithLicenseData(@Nullable String licenseData) {
        Context context = e_2.a;
        b_2.e = licenseData;
    }

    @NonNull
    public static Context getAppContext() {
        return e_2.c();
    }

    @NonNull
    public static Resources getAppResource() {
        return e_2.e();
    }

    public static Object getAppSystemService(@NonNull String serviceName) {
        return getAppContext().getSystemService(serviceName);
    }

    /**
     * Reads b_2.l, which stays the default object created in b_2 until IMGLY.authorize() loads a
     * license.
     */
    public static boolean hasFeature(Feature feature) {
        Context context = e_2.a;
        b_2.a();
        return b_2.l.a(feature);
    }

    public static boolean hasWatermark() {
        return e_2.b(i_2.PESDK);
    }

    public static void saveEdit() {
        e_2.d(i_2.PESDK);
    }

    /**
     * Passes the bitmap to e_2.a and then returns the same bitmap object it received.
     */
    public static Bitmap checkFitting(Bitmap bitmap, RectF rectF, float width, float height) {
        e_2.a(bitmap, rectF, width, height);
        return bitmap;
    }
}
