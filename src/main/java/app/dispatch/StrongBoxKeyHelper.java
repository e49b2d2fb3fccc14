/*
 * Requests StrongBox-backed storage for keys generated from the given spec builder.
 */
package app.dispatch;

import android.security.keystore.KeyGenParameterSpec;

public final class StrongBoxKeyHelper {
    public static void setStrongBoxBacked(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }
}
