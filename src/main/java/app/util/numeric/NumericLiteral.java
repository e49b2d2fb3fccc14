package app.util.numeric;

import com.google.common.annotations.GwtCompatible;

/**
 * A numeric literal split into its digits and the radix implied by its prefix.
 */

@GwtCompatible
public final class NumericLiteral {
    public final String digits;
    public final int radix;

    public NumericLiteral(String digits, int radix) {
        this.digits = digits;
        this.radix = radix;
    }

    /**
     * "0x"/"0X" and "#" mean hexadecimal, a leading "0" (with more digits) means octal,
     * anything else is decimal.
     */
    public static NumericLiteral parse(String s) {
        // Rejected here because charAt(0) below needs at least one character.
        if (s.length() == 0) {
            throw new NumberFormatException("empty string");
        }
        char firstChar = s.charAt(0);
        int radix;
        String digits;
        // Checked before the leading-zero rule, or "0x1F" would become octal digits "x1F".
        if (s.startsWith("0x") || s.startsWith("0X")) {
            radix = 16;
            digits = s.substring(2);
        } else if (firstChar == '#') {
            radix = 16;
            digits = s.substring(1);
        } else if (firstChar == '0' && s.length() > 1) {
            radix = 8;
            digits = s.substring(1);
        } else {
            radix = 10;
            digits = s;
        }
        // Digits are not checked, so "0x" alone gives empty digits.
        return new NumericLiteral(digits, radix);
    }
}
