/*
 * Holds the process-wide license state and turns license sources into licenses. Static fields
 * record where each product's license comes from and which license is current, and b() builds a
 * license from those sources. The nested thread sends an edit count to a list of domains, caches
 * the authorization answer in shared preferences and resets the stored counter. The preferences
 * name is built from e_2.c() during class initialization, so that call runs the first time b_2 is
 * touched.
 */
package ly.img.android;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.instabug.apm.networkinterception.URLConnectionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import licensing.LicenseException;

import org.json.JSONObject;

public final class b_2 {
    public static b_2 i;
    /**
     * Shared-preferences file name, made of the package name plus a fixed suffix; the thread below
     * writes both of its cached values here.
     */
    public static final String a = e_2.c().getPackageName() + "_authorization_preferences";
    public static final h_2 b = new h_2();
    /**
     * -1 marks a resource id as unset; b() reads a string resource only when the id differs from
     * -1.
     */
    public static int c = -1;
    public static int d = -1;
    public static String e = null;
    public static String f = null;
    public static String g = "";
    public static String h = "";
    /**
     * j and k are the default licenses. IMGLY.authorize() compares l and m with them by reference
     * to decide whether a license still needs loading.
     */
    @NonNull
    public static final g_2 j = new g_2(i_2.PESDK);
    @NonNull
    public static final g_2 k = new g_2(i_2.VESDK);
    @NonNull
    public static g_2 l = b_2.j;
    @NonNull
    public static g_2 m = b_2.k;

    /**
     * Lazily creates the singleton and keeps it in i, which keeps it reachable for the life of the
     * process.
     */
    public static b_2 a() {
        if (i == null) {
            i = new b_2();
        }
        return i;
    }

    /**
     * Returns a license from the first source that is set: data, then resource id, then asset. For
     * example, data null, resId -1 and asset null return defaultLicense itself.
     */
    public static g_2 b(String licenseData, int licenseResId, String licenseAsset, g_2 defaultLicense) {
        try {
            if (licenseData != null) {
                defaultLicense = new g_2(licenseData);
            } else if (licenseResId != -1) {
                defaultLicense = new g_2(PESDK.getAppContext().getString(licenseResId));
            } else if (licenseAsset != null && licenseAsset.length() > 0) {
                defaultLicense = new g_2(g_2.b(licenseAsset));
            }
        } catch (IOException e) {
            Toast.makeText(PESDK.getAppContext(), "Could not find \"LICENSE\" file in assets folder. Please provide one.", Toast.LENGTH_LONG).show();
            throw new AuthorizationException("Could not find \"LICENSE\" file in assets folder. Please provide one.");
        } catch (LicenseException licenseException) {
            throw new AuthorizationException(licenseException.getMessage(), licenseException);
        }
        return defaultLicense;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        System.exit(0);
    }

    /**
     * Each instance carries an API token, an edit count and the domains to try in order; start()
     * runs the requests off the calling thread.
     */
    public static final class b_3 extends Thread implements Runnable {
        public final String[] a;
        public final String b;
        public final int c;

        public b_3(String apiToken, int editCount, String[] domains) {
            a = domains;
            b = apiToken;
            this.c = editCount;
        }

        @Override
        public final void run() {
            String[] domains = a;
            int length = domains.length;
            int index = 0;
            // Try each domain until one answers, then store the result and reset the edit count.
            while (index < length) {
                String domain = domains[index];
                try {
                    String apiToken = b;
                    String countParam = new StringBuilder().append("&count=").append(this.c).toString();
                    String preferencesName = b_2.a;
                    // Placeholders are replaced by plain text substitution and the count is
                    // appended, so a count of 3 ends the URL with "&count=3". The domain must
                    // include a scheme, or new URL throws and the next domain is tried.
                    String trackingUrl = "$DOMAIN$/track?apiKey=$API_TOKEN$&version=$VERSION$".replace("$DOMAIN$", domain)
                            .replace("$API_TOKEN$", apiToken).replace("$VERSION$", e_2.f()).concat(countParam);
                    URL url = new URL(trackingUrl);
                    // The response is concatenated line by line into the static a_2.a, without
                    // line breaks. The field is cleared first, so text from an earlier response is
                    // not mixed in.
                    BufferedReader reader = new a_2(url);
                    a_2.a = "";
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        a_2.a = a_2.a + line;
                    }
                    String responseBody = a_2.a;
                    b_2.a_2 authorizationState;
                    // getBoolean throws if "authorized" is missing or is not a boolean, which
                    // sends control to the catch and on to the next domain.
                    if (!new JSONObject(responseBody).getBoolean("authorized")) {
                        b_2.a();
                        authorizationState = b_2.a_2.UNAUTHORIZED;
                    } else {
                        b_2.a();
                        authorizationState = b_2.a_2.AUTHORIZED;
                    }
                    try {
                        String name = b_2.a;
                        // Stores the enum ordinal, so reordering the a_2 constants changes how
                        // values already stored read back. Mode 0 is Context.MODE_PRIVATE.
                        e_2.c().getSharedPreferences(name, 0).edit().putInt("authorization_state", authorizationState.ordinal()).apply();
                    } catch (Exception ignored) {
                        // The state is only cached; a failed write is ignored.
                    }
                    b_2.a();
                } catch (Exception ex) {
                    index++;
                    continue;
                }
                try {
                    String name = b_2.a;
                    // Reached only after a domain returns parseable JSON; the stored edit_count is
                    // reset to 0 and the loop then stops.
                    e_2.c().getSharedPreferences(name, 0).edit().putInt("edit_count", 0).apply();
                } catch (Exception ignored) {
                    // The counter is only cached; a failed write is ignored.
                }
                break;
            }
        }

        public static final class a_2 extends BufferedReader {
            public static String a = "";

            public a_2(URL url) throws IOException {
                // Opens an HttpURLConnection through the connection handler and reads its input
                // stream with the platform default charset. A non-HTTP URL fails the cast with
                // ClassCastException, which run() catches.
                super(new a_3(url));
            }

            public static final class a_3 extends InputStreamReader {
                public a_3(URL url) throws IOException {
                    super(((HttpURLConnection) URLConnectionHandler.openConnection(url)).getInputStream());
                }
            }
        }
    }

    /**
     * run() persists the ordinals of these constants under "authorization_state".
     */
    public enum a_2 {
        UNKNOWN,
        AUTHORIZED,
        UNAUTHORIZED
    }
}
