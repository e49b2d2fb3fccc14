package matroska.parse;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

/**
 * Reads variable-length integers from an {@link ExtractorInput} as per the EBML specification.
 *
 * <p>The length taken from the first byte is kept between calls, so a read that fails after the
 * first byte can be retried with the same reader.
 */
public final class VarintReader {
    /**
     * Index i is the marker bit that, as the highest set bit of the first byte, means i+1 bytes in
     * total.
     */
    public static final long[] lengthMasks =
        new long[] {
            0x80L, 0x40L, 0x20L, 0x10L, 0x08L, 0x04L, 0x02L, 0x01L,
        };
    public final byte[] scratch = new byte[8];
    public int readState; // 0 -> first byte, 1 -> rest of the varint contents
    public int varintLength;

    /**
     * Joins length bytes big-endian. With assembleRaw the marker bit is cleared: for length 2,
     * bytes 0x40 0x7F give 0x7F instead of 0x407F.
     */
    public static long parseVarint(int length, byte[] bytes, boolean assembleRaw) {
        long varint = bytes[0] & 0xFFL;
        if (assembleRaw) {
            varint &= ~lengthMasks[length - 1];
        }
        for (int i = 1; i < length; i++) {
            varint <<= 8;
            varint |= (bytes[i] & 0xFFL);
        }
        return varint;
    }
    /**
     * Reads a varint from {@code input}. If the first byte was already read by an earlier call, it
     * is used.
     *
     * @param input The input to read from.
     * @param allowEndOfInput Whether reaching the end of the input before the first byte is allowed.
     * @param assembleRaw Whether the length marker bit is cleared from the returned value.
     * @param maxAllowedLength The maximum allowed length for the varint. Varints whose
     *     {@code varintLength > maxAllowedLength} return {@link #LENGTH_LIMIT_EXCEEDED}.
     * @return The read varint, or {@link #EOF} if the end of the input was reached before the first
     *     byte, or {@link #LENGTH_LIMIT_EXCEEDED} if the varint is longer than allowed.
     * @throws IOException If an exception occurred during reading or parsing the bytes.
     */
    public final long readVarint(
        ExtractorInput input, boolean allowEndOfInput, boolean assembleRaw, int maxAllowedLength)
        throws IOException {
      // The first byte is read only when no earlier call has taken it. The stored length lets a
      // retry after a failed read resume with the remaining bytes.
      if (readState == 0) {
        if (!input.readFully(scratch, 0, 1, allowEndOfInput)) {
          return EOF;
        }

        int i;
        // The highest set bit of the first byte decides the length. A zero byte matches no mask.
        varintLength = NO_MASK_FOUND;
        for (i = 0; i < 8; i++) {
          if ((lengthMasks[i] & scratch[0]) != 0) {
            varintLength = i + 1;
            break;
          }
        }

        // A first byte of zero has no marker bit and is rejected here.
        if (varintLength == NO_MASK_FOUND) {
          throw new IllegalStateException("No valid varint length mask found");
        }

        readState = 1;
      }

      // The state is reset, so the next call treats its first byte as a new varint. The bytes
      // after this over-long varint's first byte stay unread.
      if (varintLength > maxAllowedLength) {
        readState = 0;
        return LENGTH_LIMIT_EXCEEDED;
      }

      // A one-byte varint has nothing more to read.
      if (varintLength != 1) {
        input.readFully(scratch, 1, varintLength - 1);
      }
      // Reset only after the remaining bytes arrive. If readFully throws, readState stays 1 for
      // the retry.
      readState = 0;
      return parseVarint(varintLength, scratch, assembleRaw);
    }
    /** The end of the input was reached before the first byte could be read. */
    private static final int EOF = -1;

    /**
     * The varint being read is longer than the maximum allowed length.
     */
    private static final int LENGTH_LIMIT_EXCEEDED = -2;

    /**
     * Could not find a bit mask matching the length of the variable-length int, something is wrong
     * with the byte data.
     */
    private static final int NO_MASK_FOUND = -1;

}
