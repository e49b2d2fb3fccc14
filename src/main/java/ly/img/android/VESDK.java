/*
 * Video-editor counterpart of PESDK. The initSDK variants store license sources in b_2.d, b_2.h
 * and b_2.f, which IMGLY.authorize() reads to fill b_2.m. The remaining methods delegate to e_2 or
 * query that license.
 */
package ly.img.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class VESDK {
    public static void initSDK(@StringRes int licenseResId) {
        Context context = e_2.a;
        b_2.d = licenseResId;
    }

    /**
     * b_2.b ignores the asset name when it is null or empty, and uses it only when neither inline
     * data nor a resource id was given.
     */
    public static void initSDK(@Nullable String licenseAsset) {
        Context context = e_2.a;
        b_2.h = licenseAsset;
    }

    public static void initSDKWithLicenseData(@Nullable String licenseData) {
        Context context = e_2.a;
        b_2.f = licenseData;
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

    public static boolean hasFeature(Feature feature) {
        i_2 product = i_2.VESDK;
        Context context = e_2.a;
        b_2.a();
        // The ternary selects b_2.l only if i_2.VESDK and i_2.PESDK are the same object; otherwise
        // it queries b_2.m, which stays the default object until authorize() loads a license.
        return (product == i_2.PESDK ? b_2.l : b_2.m).a(feature);
    }

    public static boolean hasWatermark() {
        return e_2.b(i_2.VESDK);
    }

    public static void saveEdit() {
        e_2.d(i_2.VESDK);
    }

    public static Bitmap checkFitting(Bitmap bitmap, RectF rectF, float width, float height) {
        e_2.a(bitmap, rectF, width, height);
        return bitmap;
    }
}
