/*
 * Three independent static helpers: the absolute Z distance of a Float3, a Realm property key
 * lookup, and appending a boolean and a character to a builder.
 */
package app.util;

import com.google.android.filament.utils.Float3;

import io.realm.kotlin.internal.RealmObjectReference;

public final class Float3Utils {
    public static float zDistance(Float3 vector, float other) {
        return Math.abs(vector.getZ() - other);
    }

    public static long getPropertyKey(RealmObjectReference reference, String name) {
        // The object's validity check runs before the property is looked up by name.
        reference.checkValid$io_realm_kotlin_library();
        return reference.propertyInfoOrThrow(name).getKey__EmY2nY();
    }

    public static String appendBoolAndChar(StringBuilder builder, boolean value, char ch) {
        builder.append(value).append(ch);
        return builder.toString();
    }
}
