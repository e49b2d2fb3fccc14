/*
 * Computes ln 2, the roots of the double spacing at 1.0 and their reciprocals once, when the class
 * loads.
 */
package app.math;

import kotlin.jvm.JvmField;

public final class EpsilonConstants {

    @JvmField
    public static final double LN_2;
    @JvmField
    public static final double SQRT_EPSILON;
    @JvmField
    public static final double QUARTER_ROOT_EPSILON;
    @JvmField
    public static final double INV_SQRT_EPSILON;
    @JvmField
    public static final double INV_QUARTER_ROOT_EPSILON;

    static {
        LN_2 = Math.log(2.0);
        // Math.ulp(1.0) is 2^-52, so this is 2^-26 and the quarter root below is 2^-13.
        SQRT_EPSILON = Math.sqrt(Math.ulp(1.0));
        QUARTER_ROOT_EPSILON = Math.sqrt(SQRT_EPSILON);
        INV_SQRT_EPSILON = 1.0 / SQRT_EPSILON;
        INV_QUARTER_ROOT_EPSILON = 1.0 / QUARTER_ROOT_EPSILON;
    }
}
