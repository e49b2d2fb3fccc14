/*
 * Passes the options value unchanged to the b_2 constructor, adding nothing.
 */
package json.parse;

public final class ByteJsonHandler extends com.nimbusds.jose.shaded.json.parser.b_2 {

  public ByteJsonHandler(int options) {
    super(options);
  }
}
