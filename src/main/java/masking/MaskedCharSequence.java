/*
 * Wraps a character sequence so that charAt answers '*' for any index, while length is read live
 * from the wrapped source on each call.
 */
package masking;

public final class MaskedCharSequence implements CharSequence {

    public final CharSequence source;

    public MaskedCharSequence(CharSequence source) {
        this.source = source;
    }

    @Override
    public final char charAt(int index) {
        return '*';
    }

    @Override
    public final int length() {
        return source.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return source.subSequence(start, end);
    }
}
