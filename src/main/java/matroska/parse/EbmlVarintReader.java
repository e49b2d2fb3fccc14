package matroska.parse;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/** Peeks variable-length integers as specified by the EBML specification. */
public final class EbmlVarintReader {
    public final ParsableByteArray scratch = new ParsableByteArray(MAX_INTEGER_ENCODED_LENGTH);
    /**
     * Peeks a variable-length integer as specified by the EBML specification from {@code input}.
     *
     * @param input The {@link ExtractorInput} from which to peek.
     * @return The variable-length integer, or {@link Long#MIN_VALUE} if its first byte is zero.
     * @throws IOException If peeking from the input fails.
     */
    public final long readVarint(ExtractorInput input) throws IOException {
      // Peeks rather than reads, so the input position does not move.
      input.peekFully(scratch.getData(), /* offset= */ 0, /* length= */ 1);
      int firstByte = scratch.getData()[0] & 0xFF;
      if (firstByte == 0) {
        return Long.MIN_VALUE;
      }
      // Counts the zero bits above the marker to get the number of extra bytes. For 0x41 0x23, the
      // mask stops at 0x40, so length is 1.
      int mask = 0x80;
      int length = 0;
      while ((firstByte & mask) == 0) {
        mask >>= 1;
        length++;
      }
      // Clears the marker bit, so 0x41 becomes 0x01 and the result is 0x0123.
      firstByte = firstByte & ~mask;
      input.peekFully(scratch.getData(), /* offset= */ 1, /* length= */ length);
      long varint = firstByte;
      for (int i = 0; i < length; i++) {
        varint = (varint << 8) + (scratch.getData()[i + 1] & 0xFF);
      }
      // Accumulates across calls and is never reset in this class.
      bytesRead += length + 1;
      return varint;
    }
    /**
     * Maximum length of encoded integers (as defined by EBML specification). Integers with longer
     * encoded length cannot be used.
     */
    private static final int MAX_INTEGER_ENCODED_LENGTH = 8;

    /** Number of bytes peeked by {@link #readVarint(ExtractorInput)}. */
    public int bytesRead;

}
