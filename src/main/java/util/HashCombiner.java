package util;

/**
 * Joins the parts of an exception message in order.
 */
public final class HashCombiner {
    private HashCombiner() {}

    public static String combine(String first, String second) {
        return first + second;
    }
}
