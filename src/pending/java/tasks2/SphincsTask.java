/*
 * Groups two static byte-array helpers with a task whose run_2 returns the result of the
 * no-argument m_2.b. The helpers use neither that task nor each other.
 */
package tasks2;

import app.crypto2.StreamKeyExpander;

import com.instabug.library.apichecker.ReturnableRunnable;
import com.instabug.survey.cache.m_2;

public final class SphincsTask implements ReturnableRunnable {

    // Clears 2144 bytes at the offset before handing them to the sphincs helper.
    public static void zeroAndSign(byte[] message, int msgOffset, byte[] signature, int sigOffset) {
        // message must hold at least msgOffset + 2144 bytes, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i != 2144; i++) {
            message[i + msgOffset] = 0;
        }
        org.bouncycastle.pqc.crypto.sphincs.a_2.b(message, msgOffset, 2144L, signature, sigOffset);
    }

    public static void xorChain(StreamKeyExpander expander, byte[] src, int srcOffset, byte[] dst, int dstOffset, byte[] key, int keyOffset, int len) {
        // Copies 32 bytes from dst into src first, so the rounds below start from dst's content.
        for (int i = 0; i < 32; i++) {
            src[i + srcOffset] = dst[i + dstOffset];
        }
        // Runs min(len, 16) rounds. Each round XORs the 32 bytes at src with the next 32-byte key
        // slice and hands the result to expander.b. With len 3, the slices start at keyOffset,
        // keyOffset + 32 and keyOffset + 64.
        for (int i = 0; i < len && i < 16; i++) {
            int o = (i * 32) + keyOffset;
            byte[] block = new byte[32];
            for (int j = 0; j < 32; j++) {
                block[j] = (byte) (src[srcOffset + j] ^ key[o + j]);
            }
            expander.b(src, srcOffset, block, 0);
        }
    }

    @Override
    public Object run_2() {
        return m_2.b();
    }
}
