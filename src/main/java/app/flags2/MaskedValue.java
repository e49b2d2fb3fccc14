/*
 * Declares two int getters, a mask and a value, for implementing types.
 */
package app.flags2;

public interface MaskedValue {
    int getMask();

    int getValue();
}
