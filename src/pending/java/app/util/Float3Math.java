/*
 * Returns a Float3's Z times factor plus offset.
 */
package app.util;

import com.google.android.filament.utils.Float3;

public final class Float3Math {
    public static float scaleZAndAdd(Float3 vector, float factor, float offset) {
        return (vector.getZ() * factor) + offset;
    }
}
