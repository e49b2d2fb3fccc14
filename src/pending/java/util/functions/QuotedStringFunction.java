package util.functions;

import com.google.common.base.Function;
import com.google.common.net.MediaType;

/**
 * Renders a parameter value, quoting it only when needed.
 */
public final class QuotedStringFunction implements Function<String, Object> {
    @Override
    public final Object apply(final String string) {
        // Values that are empty or not made of token characters only are put in double quotes,
        // with CR, backslash and double quote escaped by a backslash.
        if (!MediaType.h.matchesAllOf(string) || string.isEmpty()) {
            // The 16 spare chars hold the two quotes and a few escapes before the builder must
            // grow.
            final StringBuilder escapedStringBuilder = new StringBuilder(string.length() + 16);
            escapedStringBuilder.append('\"');
            // For example, a"b becomes "a\"b". Line feeds are copied as they are; only CR is
            // escaped.
            for (int i = 0, len = string.length(); i < len; i++) {
                final char ch = string.charAt(i);
                if (ch == '\r' || ch == '\\' || ch == '\"') {
                    escapedStringBuilder.append('\\');
                }
                escapedStringBuilder.append(ch);
            }
            escapedStringBuilder.append('\"');
            return escapedStringBuilder.toString();
        } else {
            return string;
        }
    }
}
