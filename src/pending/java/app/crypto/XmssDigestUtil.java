/*
 * Static helpers that build strings and fill a map of multi-tree XMSS parameters.
 */
package app.crypto;

import java.util.HashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.crypto.digests.MD4Digest;
import org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters;

public final class XmssDigestUtil {
    public static int hashWithDigest(int first, int second, int third, MD4Digest digest, int length) {
        // The three ints are summed before the call, so an overflowing sum wraps around.
        return digest.c(first + second + third, length);
    }

    public static String concat(String prefix, String suffix, char separator) {
        // The separator goes last, e.g. ("a", "b", '/') gives "ab/".
        return new StringBuilder(prefix).append(suffix).append(separator).toString();
    }

    public static String appendAll(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    public static StringBuilder appendLong(String prefix, long value, String suffix) {
        // Returns the builder, not a string, so callers can keep appending.
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static void putParameters(int height, int layers, ASN1ObjectIdentifier oid, HashMap map, Integer key) {
        // An existing entry under the same key is replaced.
        map.put(key, new XMSSMTParameters(height, layers, oid));
    }
}
