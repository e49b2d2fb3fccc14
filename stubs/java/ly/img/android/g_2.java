// Stand-in for the editor SDK's licence internals (served nowhere): a licence; this one refuses every licence text.
package ly.img.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import licensing.LicenseException;

public final class g_2 {
    /** Products the licence covers. */
    public final i_2[] m;
    /** Watermark on: no licence was accepted. */
    public final boolean k = true;

    public g_2(i_2 product) {
        m = new i_2[]{product};
    }

    public g_2(String licenseData) throws LicenseException {
        throw new LicenseException("The license could not be verified.");
    }

    public static String b(String licenseAsset) throws IOException {
        try (InputStream in = e_2.c().getAssets().open(licenseAsset); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** No feature is licensed. */
    public boolean a(Feature feature) {
        return false;
    }
}
