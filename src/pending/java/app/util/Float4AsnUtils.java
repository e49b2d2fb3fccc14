/*
 * Unrelated static helpers: a Float4's Z scaled and offset, two strings appended to a builder, and
 * an interned Bouncy Castle object identifier.
 */
package app.util;

import com.google.android.filament.utils.Float4;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class Float4AsnUtils {
    public static float scaleZAndAdd(Float4 vector, float factor, float offset) {
        return (vector.getZ() * factor) + offset;
    }

    public static String appendStrings(StringBuilder builder, String s, String s2) {
        builder.append(s).append(s2);
        return builder.toString();
    }

    /**
     * intern() hands back a shared instance for equal identifiers, so repeated calls with the same
     * dotted string give the same object.
     */
    public static ASN1ObjectIdentifier toObjectIdentifier(String oid) {
        return new ASN1ObjectIdentifier(oid).intern();
    }
}
