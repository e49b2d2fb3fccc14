/*
 * Authorizes the two editor SDKs and exposes the application context. authorize() first stores an
 * application context and runs PESDKInit.init() once. It then loads each product's license, but
 * only while b_2 still holds that product's default object. It throws when the loaded license does
 * not list the product, or when validator.a(license) returns a result whose b() is false. Finally
 * it compares every hasWatermark() result with the licenses' k flags and throws d on any mismatch.
 * initSDK(Context) and the PESDK and VESDK initSDK methods must run first, because authorize()
 * reads the context and license sources they store.
 */
package ly.img.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class IMGLY {
    public static void authorize() {
        Context context = e_2.a;
        // The e_2.c flag is set at once, so this setup block runs at most once per process even
        // when authorize() is called again.
        if (!e_2.c) {
            e_2.c = true;
            e_2.a = context;
            // An Activity context is replaced by its application context, which outlives the
            // activity; the warning is only logged and setup carries on.
            if (context instanceof Activity) {
                e_2.a = context.getApplicationContext();
                Log.w("IMGLY", "Warning: Init a services with activity context may produce Memory leaks.\nDo init of services with the application context instead.\nThis is only a Warning, because this mistake it is handled by PESDK.init() but you should pay attention.");
            }
            // Class.forName loads and initializes AsyncTask by name; any failure here is swallowed
            // and setup continues.
            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable unused) {
            }
            // Run PESDKInit.init() and read its VERSION_NAME through reflection.
            try {
                String versionName = PESDKInit.VERSION_NAME;
                Method declaredMethod = PESDKInit.class.getDeclaredMethod("init");
                // setAccessible lets the reflective call reach init() even if it is not public.
                // Any reflection failure, including an exception thrown inside init(), is rethrown
                // as an unchecked RuntimeException and aborts authorize().
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(null);
                Field declaredField = PESDKInit.class.getDeclaredField("VERSION_NAME");
                declaredField.setAccessible(true);
                e_2.b = (String) declaredField.get(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // b_2.a() creates the b_2 singleton on first use; it is called again before each later
        // read of the b_2 license fields.
        b_2.a();
        g_2 pesdkLicense = b_2.l;
        h_2 validator = b_2.b;
        g_2 pesdkDefaultLicense = b_2.j;
        // Reference equality with the default object means no license has been loaded yet; once a
        // different object is stored in b_2.l, later calls skip this block.
        if (pesdkLicense == pesdkDefaultLicense) {
            // b_2.b prefers inline data, then the resource id, then the asset name, and falls back
            // to the default object when none is set.
            g_2 license = b_2.b(b_2.e, b_2.c, b_2.g, pesdkDefaultLicense);
            i_2 product = i_2.PESDK;
            boolean found = false;
            // Linear search of license.m for i_2.PESDK; a license that does not list it fails
            // here, before validation runs.
            for (i_2 licensedProduct : license.m) {
                if (product == licensedProduct) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new AuthorizationException("The license you choose for PESDK is an VESDK license");
            }
            // The license is stored before it is validated, so a failed validation still leaves it
            // in b_2.l and a later call will not reload it.
            b_2.l = license;
            h_2.a_2 result = validator.a(license);
            Log.v("IMGLY", "Read PhotoEditor SDK license file");
            if (!result.b()) {
                throw new AuthorizationException(result.a());
            }
        }
        g_2 vesdkLicense = b_2.m;
        g_2 vesdkDefaultLicense = b_2.k;
        // Same steps as the PESDK block, using the VESDK sources in b_2.f, b_2.d and b_2.h and
        // storing the result in b_2.m.
        if (vesdkLicense == vesdkDefaultLicense) {
            g_2 license = b_2.b(b_2.f, b_2.d, b_2.h, vesdkDefaultLicense);
            i_2 product = i_2.VESDK;
            boolean found = false;
            for (i_2 licensedProduct : license.m) {
                if (product == licensedProduct) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new AuthorizationException("The license you choose for VESDK is an PESDK license");
            }
            b_2.m = license;
            h_2.a_2 result = validator.a(license);
            Log.v("IMGLY", "Read VideoEditor SDK license file");
            if (!result.b()) {
                throw new AuthorizationException(result.a());
            }
        }
        // Cross-check the watermark state of both SDKs against the loaded licenses.
        boolean hasWatermark = VESDK.hasWatermark();
        b_2.a();
        i_2 vesdk = i_2.VESDK;
        i_2 pesdk = i_2.PESDK;
        // The ternary picks b_2.l only if i_2.VESDK and i_2.PESDK are the same object; otherwise
        // the comparison is against b_2.m.k, the flag of the VESDK license.
        if (hasWatermark != (vesdk == pesdk ? b_2.l : b_2.m).k) {
            // Every mismatch in the checks below throws d, built from the context read at the
            // start of authorize(), which may still be an Activity.
            throw new d(context);
        }
        boolean pesdkHasWatermark = PESDK.hasWatermark();
        b_2.a();
        if (pesdkHasWatermark != b_2.l.k) {
            throw new d(context);
        }
        if (PESDK.hasWatermark() != e_2.b(pesdk)) {
            throw new d(context);
        }
        if (VESDK.hasWatermark() != e_2.b(vesdk)) {
            throw new d(context);
        }
        if (PESDK.hasWatermark() != b_2.l.k) {
            throw new d(context);
        }
        if (VESDK.hasWatermark() != (vesdk == pesdk ? b_2.l : b_2.m).k) {
            throw new d(context);
        }
        boolean vesdkHasWatermark = VESDK.hasWatermark();
        b_2.a();
        if (vesdkHasWatermark != (vesdk == pesdk ? b_2.l : b_2.m).k) {
            throw new d(context);
        }
        boolean pesdkHasWatermarkAgain = PESDK.hasWatermark();
        b_2.a();
        if (pesdkHasWatermarkAgain != b_2.l.k) {
            throw new d(context);
        }
        if (PESDK.hasWatermark() != e_2.b(pesdk)) {
            throw new d(context);
        }
        if (VESDK.hasWatermark() != e_2.b(vesdk)) {
            throw new d(context);
        }
    }

    /**
     * Stores the context only while the e_2.c flag is unset, so a call made after authorize() has
     * run its setup has no effect.
     */
    public static void initSDK(Context context) {
        if (!e_2.c) {
            e_2.a = context;
        }
    }

    @NonNull
    public static Context getAppContext() {
        return e_2.c();
    }

    @NonNull
    public static Resources getAppResource() {
        return e_2.e();
    }

    /**
     * Looks the service up on getAppContext(); the name is passed to Context.getSystemService
     * unchanged.
     */
    public static Object getAppSystemService(@NonNull String str) {
        return getAppContext().getSystemService(str);
    }
}
