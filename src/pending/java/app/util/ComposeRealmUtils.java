/*
 * Static helpers that share no state. One gives the absolute Y difference between a Float3 and a
 * float. One appends a Realm object's class name and a name between two characters. One calls a
 * three-argument function and then opens a Compose replaceable group.
 */
package app.util;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;

import com.google.android.filament.utils.Float3;

import io.realm.kotlin.internal.RealmObjectReference;

import kotlin.jvm.functions.Function3;

public final class ComposeRealmUtils {
    public static float yDistance(Float3 vector, float other) {
        return Math.abs(other - vector.getY());
    }

    /**
     * The return value is everything in the builder, including any text that was there before this
     * call.
     */
    public static String appendClassName(RealmObjectReference reference, StringBuilder builder, char ch, String name, char ch2) {
        builder.append(reference.getClassName()).append(ch).append(name).append(ch2);
        return builder.toString();
    }

    /**
     * The function runs before the group starts, with i boxed as its third argument. i2 is only
     * used as the key for startReplaceableGroup.
     */
    public static void invokeUpdater(int i, Function3 function, SkippableUpdater skippableUpdater, Composer composer, int i2) {
        function.invoke(skippableUpdater, composer, Integer.valueOf(i));
        composer.startReplaceableGroup(i2);
    }
}
