/*
 * Feeds the a_2 parser from a byte array, decoding ranges as UTF-8; none of these methods assign
 * bytes, so it must be set before they run.
 */
package json.parse;

import com.nimbusds.jose.shaded.json.parser.ParseException;

import java.nio.charset.StandardCharsets;

public final class ByteJsonParser extends com.nimbusds.jose.shaded.json.parser.a_2 {
  public byte[] bytes;

  // Methods
  @Override
  public final void e() {
    if (++f >= x) {
        a = (char)26;
    } else {
        a = (char)bytes[f];
    }
  }

  @Override
  public final void j() throws ParseException {
    // Unlike e and m, reaching x also throws a ParseException with position f - 1 and message EOF.
    if (++f >= x) {
        a = (char)26;
        throw new ParseException(f - 1, 3, "EOF");
    } else {
        a = (char)bytes[f];
    }
  }

  @Override
  public final void m() {
    if (++f >= x) {
        a = (char)26;
    } else {
        a = (char)bytes[f];
    }
  }

  @Override
  public final void t(int start, int end) {
    e = new String(bytes, start, end - start, StandardCharsets.UTF_8);
  }

  @Override
  public final void u(int start, int end) {
    // Drops bytes of value 32 or lower at both ends; a range of space, a, b, newline over 0 to 4
    // ends with count 1 and len 2, giving ab, and an all-blank range gives an empty string.
    int count = start, len = end - start;
    while (count < end && (bytes[count] & 0xFF) <= 32) {
        ++count; --len;
    }
    while (len > 0 && (bytes[count + len - 1] & 0xFF) <= 32)
        --len;
    e = new String(bytes, count, len, StandardCharsets.UTF_8);
  }

  @Override
  public final int v(char ch, int start) {
    for (int i = start; i < x; ++i) {
        if (bytes[i] == (byte) ch) return i;
    }
    return -1;
  }

  // Ctor
  public ByteJsonParser(int options) {
    super(options);
  }
}
