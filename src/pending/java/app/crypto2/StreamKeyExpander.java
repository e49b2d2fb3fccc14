/*
 * Turns key material into 32 output bytes using a fixed 64-byte permutation. The input fills the
 * first half of a state whose second half is the 32-byte EXPAND_SEED, and the first 32 bytes of
 * the permuted state are the output. deriveKey first XORs 64 input bytes with a mask, then folds
 * the second masked half in between two permutations.
 */
package app.crypto2;

import cipher.BlockPermutation;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.util.Strings;

public final class StreamKeyExpander {
    public static final byte[] EXPAND_SEED = Strings.toByteArray("expand 32-byte to 64-byte state!");
    public final BlockPermutation core = new BlockPermutation();
    public final Digest firstDigest;
    public final Digest secondDigest;

    public StreamKeyExpander(Digest digest, Digest digest2) {
        this.firstDigest = digest;
        this.secondDigest = digest2;
    }

    /**
     * Needs 64 bytes of in and of mask from their offsets and room for 32 bytes in out. If in or
     * mask is too short, ArrayIndexOutOfBoundsException is thrown before anything is written to
     * out.
     */
    public final void deriveKey(byte[] out, int outOff, byte[] in, int inOff, byte[] mask, int maskOff) {
        byte[] masked = new byte[64];
        for (int i = 0; i < 64; i++) {
            masked[i] = (byte) (in[inOff + i] ^ mask[maskOff + i]);
        }
        byte[] state = new byte[64];
        for (int i = 0; i < 32; i++) {
            state[i] = masked[i + 0];
            state[i + 32] = EXPAND_SEED[i];
        }
        // Source and destination are the same array, so the permuted result replaces the state
        // that the next step XORs into.
        BlockPermutation.permute(state, state);
        // Mix in the second half of the masked input before permuting again.
        for (int i = 0; i < 32; i++) {
            state[i] = (byte) (state[i] ^ masked[(32 + 0) + i]);
        }
        BlockPermutation.permute(state, state);
        for (int i = 0; i < 32; i++) {
            out[i + outOff] = state[i];
        }
    }

    /**
     * Equals deriveKey's first round without the mask: reads 32 bytes from in and writes 32 bytes
     * to out.
     */
    public final void expandKey(byte[] out, int outOff, byte[] in, int inOff) {
        byte[] state = new byte[64];
        for (int i = 0; i < 32; i++) {
            state[i] = in[inOff + i];
            state[i + 32] = EXPAND_SEED[i];
        }
        BlockPermutation.permute(state, state);
        for (int i = 0; i < 32; i++) {
            out[i + outOff] = state[i];
        }
    }
}
