/*
 * Feeds the a_2 parser from a String, with the same stepping and range methods as ByteJsonParser
 * but reading chars directly; text must be set before use.
 */
package json.parse;

import com.nimbusds.jose.shaded.json.parser.ParseException;

public final class StringJsonParser extends com.nimbusds.jose.shaded.json.parser.a_2 {
  public String text;

  // Methods
  @Override
  public final void e() {
    if (++f >= x) {
        a = (char)26;
    } else {
        a = text.charAt(f);
    }
  }

  @Override
  public final void j() throws ParseException {
    // Same as e, but reaching x also throws an EOF ParseException.
    if (++f >= x) {
        a = (char)26;
        throw new ParseException(f - 1, 3, "EOF");
    } else {
        a = text.charAt(f);
    }
  }

  @Override
  public final void m() {
    if (++f >= x) {
        a = (char)26;
    } else {
        a = text.charAt(f);
    }
  }

  @Override
  public final void t(int start, int end) {
    e = text.substring(start, end);
  }

  @Override
  public final void u(int startTrim, int endTrim) {
    // Trims Character.isWhitespace chars but never below one char: a blank range 0 to 2 stops at
    // startTrim 1, so t keeps a single space.
    while (startTrim < endTrim - 1 && Character.isWhitespace(text.charAt(startTrim)))
        ++startTrim;
    while (endTrim - 1 > startTrim && Character.isWhitespace(text.charAt(endTrim - 1)))
        --endTrim;
    t(startTrim, endTrim);
  }

  @Override
  public final int v(char ch, int start) {
    return text.indexOf(ch, start);
  }

  // Ctor
  public StringJsonParser(int options) {
    super(options);
  }
}
