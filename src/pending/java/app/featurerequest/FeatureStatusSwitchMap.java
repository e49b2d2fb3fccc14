/*
 * Maps each b_2 status constant to a fixed case number, 1 for Completed through 5 for MaybeLater,
 * so switches on the status do not depend on the enum's ordinal order.
 */
package app.featurerequest;

import com.instabug.featuresrequest.models.b_2;

public /* synthetic */ abstract class FeatureStatusSwitchMap {

    public static final /* synthetic */ int[] SWITCH_MAP = new int[b_2.values().length];

    static {
        // A constant missing at runtime throws NoSuchFieldError, which is swallowed and leaves
        // that slot at 0.
        try {
            SWITCH_MAP[b_2.Completed.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[b_2.InProgress.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[b_2.Planned.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[b_2.Open.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[b_2.MaybeLater.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
