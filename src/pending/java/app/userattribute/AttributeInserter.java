/*
 * Stores a user attribute from a key/value Pair in the attribute cache, and provides branch-free
 * helpers that encode bytes as standard or URL-safe Base64. apply ignores null pairs, logs and
 * drops null values, and inserts only pairs that h_2.a accepts. encodeBase64 packs input into
 * 24-bit groups and maps each 6-bit slice through base64Digit or base64UrlDigit. Those pick a
 * character from the 0/1 results of isLessThan, isGreaterThan and isEqualTo instead of if
 * statements.
 */
package app.userattribute;

import android.util.Pair;

import com.instabug.library.internal.storage.cache.db.userAttribute.UserAttributeCacheManager;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.filters.actions.a_2;
import com.instabug.library.util.filters.h_2;
import com.nimbusds.jose.util.StandardCharset;

public final class AttributeInserter implements a_2 {
    public AttributeInserter() {
    }

    /**
     * Returns 1 when x < y, else 0, taken from the sign bit of the difference. The subtraction is
     * done in long, so extremes such as Integer.MIN_VALUE - 1 cannot wrap. E.g. (3, 26) gives -23,
     * whose sign bit is set, so the result is 1.
     */
    public static int isLessThan(int x, int y) {
        return (int) (((long) x - (long) y) >>> 63);
    }

    /**
     * Same as isLessThan with the operands swapped: 1 only when x > y.
     */
    public static int isGreaterThan(int x, int y) {
        return (int) (((long) y - (long) x) >>> 63);
    }

    /**
     * diff is 0 only when x equals y; then ~diff and diff - 1 are both all ones, so the sign bit
     * is set. For any non-zero diff, at least one of the two is non-negative, which clears it. An
     * int shift distance is taken mod 32, so >>> 63 acts as >>> 31 and yields 1 or 0.
     */
    public static int isEqualTo(int x, int y) {
        int diff = x ^ y;
        return (~diff & (diff - 1)) >>> 63;
    }

    @Override
    public void apply(Object obj) {
        Pair pair = (Pair) obj;
        if (pair != null) {
            Object second = pair.second;
            // A null value is logged with its key and not stored; h_2.a is not consulted.
            if (second == null) {
                InstabugSDKLogger.e("IBG-Core", "Passed null value to UserAttribute key: " + ((String) pair.first) + ".Ignoring this attribute.");
            } else if (h_2.a((String) pair.first, (String) second)) {
                UserAttributeCacheManager.insert((String) pair.first, (String) pair.second);
            }
        }
    }

    // Maps a 6-bit value to the standard Base64 alphabet without branching
    public static byte base64Digit(int bits) {
        // Exactly one flag is 1 for any input 0..63, and only that candidate survives. flag - 1 is
        // 0 when the flag is set, turning (mask & c) ^ c into c, and -1 otherwise, turning it into
        // 0; the results are then OR'd. E.g. bits = 30 sets only isLower, giving 30 - 26 + 97 =
        // 'e'. 62 gives '+' and 63 gives '/'.
        int isUpper = isLessThan(bits, 26);
        int isLower = isGreaterThan(bits, 25) & isLessThan(bits, 52);
        int isDigit = isGreaterThan(bits, 51) & isLessThan(bits, 62);
        int isIndex62 = isEqualTo(bits, 62);
        int isIndex63 = isEqualTo(bits, 63);
        int upper = bits + 0 + 65;
        int lower = bits - 26 + 97;
        int digit = bits - 52 + 48;
        return (byte) (digit ^ (0 ^ digit) & isDigit - 1 | (isUpper - 1 & (0 ^ upper) ^ upper | isLower - 1 & (0 ^ lower) ^ lower) | isIndex62 - 1 & 0x2b ^ 0x2b
                | isIndex63 - 1 & 0x2f ^ 0x2f);
    }

    // Maps a 6-bit value to the URL-safe Base64 alphabet without branching
    public static byte base64UrlDigit(int bits) {
        int isUpper = isLessThan(bits, 26);
        int isLower = isGreaterThan(bits, 25) & isLessThan(bits, 52);
        int isDigit = isGreaterThan(bits, 51) & isLessThan(bits, 62);
        int isIndex62 = isEqualTo(bits, 62);
        int isIndex63 = isEqualTo(bits, 63);
        int upper = bits + 0 + 65;
        int lower = bits - 26 + 97;
        int digit = bits - 52 + 48;
        // Same selection, but 62 maps to '-' and 63 to '_', the URL-safe alphabet.
        return (byte) (digit ^ (0 ^ digit) & isDigit - 1 | (isUpper - 1 & (0 ^ upper) ^ upper | isLower - 1 & (0 ^ lower) ^ lower) | isIndex62 - 1 & 0x2d ^ 0x2d
                | isIndex63 - 1 & 0x5f ^ 0x5f);
    }

    public static String encodeBase64(boolean base64UrlSafe, byte[] data) {
        int lastBits = 0;
        int dataLength;
        if (data != null) {
            dataLength = data.length;
        } else {
            dataLength = 0;
        }
        // Null or empty input yields an empty string.
        if (dataLength == 0) {
            return "";
        }
        int fullGroups = dataLength / 3;
        int fullGroupsEnd = fullGroups * 3;
        int outputLength;
        if (dataLength == 0) {
            outputLength = 0;
        } else if (base64UrlSafe) {
            // URL-safe output carries no padding
            outputLength = fullGroups << 2;
            // A 1- or 2-byte remainder adds leftover + 1 characters; e.g. 5 bytes give 4 + 3 = 7.
            int leftover = dataLength % 3;
            if (leftover != 0) {
                outputLength = outputLength + leftover + 1;
            }
        } else {
            // The padded length is four characters per started group, ((n - 1) / 3 + 1) * 4,
            // because + binds tighter than <<. E.g. 5 bytes give 8.
            outputLength = (dataLength - 1) / 3 + 1 << 2;
        }
        byte[] outputBuf = new byte[outputLength];
        int inputPos = 0;
        int outputPos = 0;
        while (inputPos < fullGroupsEnd) {
            // Packs three bytes big-endian into a 24-bit int; & 0xff stops negative bytes from
            // sign-extending.
            int group = (data[inputPos++] & 0xff) << 16;
            group |= (data[inputPos++] & 0xff) << 8;
            group |= data[inputPos++] & 0xff;
            if (base64UrlSafe) {
                outputBuf[outputPos++] = base64UrlDigit(group >>> 18 & 0x3f);
                outputBuf[outputPos++] = base64UrlDigit(group >>> 12 & 0x3f);
                outputBuf[outputPos++] = base64UrlDigit(group >>> 6 & 0x3f);
                outputBuf[outputPos++] = base64UrlDigit(group & 0x3f);
            } else {
                outputBuf[outputPos++] = base64Digit(group >>> 18 & 0x3f);
                outputBuf[outputPos++] = base64Digit(group >>> 12 & 0x3f);
                outputBuf[outputPos++] = base64Digit(group >>> 6 & 0x3f);
                outputBuf[outputPos++] = base64Digit(group & 0x3f);
            }
        }
        int tailLength = dataLength - fullGroupsEnd;
        if (tailLength > 0) {
            // The remainder goes into an 18-bit value: the first byte at bits 17..10, the optional
            // second byte at bits 9..2, and the low two bits zero, so three 6-bit slices cover it.
            // E.g. 0x4D, 0x61 gives 0x13584, slices 19, 22 and 4, encoded as TWE=.
            int firstBits = (data[fullGroupsEnd] & 0xff) << 10;
            if (tailLength == 2) {
                lastBits = (data[dataLength - 1] & 0xff) << 2;
            }
            int tail = firstBits | lastBits;
            if (base64UrlSafe) {
                if (tailLength == 2) {
                    // Tail characters are written at the end of the buffer, in the slots the
                    // length formula reserved for them.
                    outputBuf[outputLength - 3] = base64UrlDigit(tail >> 12);
                    outputBuf[outputLength - 2] = base64UrlDigit(tail >>> 6 & 0x3f);
                    outputBuf[outputLength - 1] = base64UrlDigit(tail & 0x3f);
                } else {
                    outputBuf[outputLength - 2] = base64UrlDigit(tail >> 12);
                    outputBuf[outputLength - 1] = base64UrlDigit(tail >>> 6 & 0x3f);
                }
            } else {
                outputBuf[outputLength - 4] = base64Digit(tail >> 12);
                outputBuf[outputLength - 3] = base64Digit(tail >>> 6 & 0x3f);
                // A one-byte tail fills two characters and pads with two '='; a two-byte tail pads
                // with one.
                outputBuf[outputLength - 2] = tailLength == 2 ? base64Digit(tail & 0x3f) : (byte) 61;
                outputBuf[outputLength - 1] = 61;
            }
        }
        // Every output byte is ASCII, so UTF-8 decoding gives one char per byte.
        return new String(outputBuf, StandardCharset.UTF_8);
    }
}
