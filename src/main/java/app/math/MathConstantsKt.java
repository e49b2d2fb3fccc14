/*
 * Holds empty static marker methods that carry only a SinceKotlin annotation.
 */
package app.math;

import kotlin.SinceKotlin;

public class MathConstantsKt {
    @SinceKotlin(version = "1.2")
    public static void getE$annotations() {}

    @SinceKotlin(version = "1.2")
    public static void getPI$annotations() {}
}
