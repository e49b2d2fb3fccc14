/*
 * Groups unrelated static helpers for Realm value unboxing, map filling, vector distance and a
 * Compose box measure policy.
 */
package matroska.parse;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

import com.google.android.filament.utils.Float4;

import io.realm.kotlin.internal.interop.RealmValue;
import io.realm.kotlin.internal.interop.realm_value_t;

import java.util.HashMap;

public final class MatroskaMath {
    public static Long unboxInteger(realm_value_t realmValue) {
        // Boxes the raw value, unboxes it again and returns its integer as a Long.
        return RealmValue.box_impl(realmValue).unbox_impl().getInteger();
    }

    /**
     * Each key pairs with the value before it: key1 gets value, key2 gets value2, and so on. With
     * repeated keys the later put wins.
     */
    public static void fillFourEntries(int value, HashMap map, String key1, int value2, String key2, int value3, String key3, int value4, String key4) {
        map.put(key1, value);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
    }

    public static float wDistance(Float4 vector, float targetW) {
        // Absolute difference of W only. For example, W 3 and target 5 give 2, as do W 7 and
        // target 5.
        return Math.abs(vector.getW() - targetW);
    }

    public static MeasurePolicy rememberTopStartPolicy(Alignment.Companion alignment, boolean propagateMinConstraints, Composer composer, int changed, int changedInstance) {
        MeasurePolicy boxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(alignment.getTopStart(), propagateMinConstraints, composer, changed);
        // Opens a replaceable group after the policy is remembered; the caller must end it with
        // endReplaceableGroup.
        composer.startReplaceableGroup(changedInstance);
        return boxMeasurePolicy;
    }
}
