/*
 * Static helpers with no shared state. One gives the absolute X distance of a Float4. One reads
 * the native type of a Realm property value. The other two build strings from a class name or from
 * builder appends.
 */
package app.util;

import com.google.android.filament.utils.Float4;

import io.realm.kotlin.internal.RealmObjectReference;
import io.realm.kotlin.internal.interop.JvmMemAllocator;
import io.realm.kotlin.internal.interop.RealmInterop;

public final class Float4RealmUtils {
    public static float xDistance(Float4 vector, float other) {
        return Math.abs(vector.getX() - other);
    }

    /**
     * The whole value is read through the object's native pointer, using memory from mem, but only
     * its type code is returned.
     */
    public static int getValueType(RealmObjectReference reference, RealmInterop interop, JvmMemAllocator mem, long propertyKey) {
        return interop.realm_get_value_Kih35ds(mem, reference.getObjectPointer(), propertyKey).getType();
    }

    /**
     * className comes first, then the runtime class of name: className "x" with a String name
     * gives "xjava.lang.String".
     */
    public static String concatClassName(Object name, String className) {
        return className.concat(name.getClass().getName());
    }

    public static String appendLongAndChar(StringBuilder builder, long v, char ch) {
        builder.append(v).append(ch);
        return builder.toString();
    }
}
