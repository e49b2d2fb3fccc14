package util;

/**
 * Joins the parts of an exception message in order.
 */
public final class MessageJoiner {
    private MessageJoiner() {}

    public static String combine(String first, String second) {
        return first + second;
    }
}
