/*
 * Runnable that, when run, hands one output buffer's index and BufferInfo to the CodecHandler's
 * listener. It does nothing if that listener is null.
 */
package instabug.encoding;

import android.media.MediaCodec;

public final class BufferAvailableTask implements Runnable {
    public final CodecHandler handler;
    public final int index;
    public final MediaCodec.BufferInfo info;

    /**
     * The encoder argument is accepted but not kept.
     */
    public BufferAvailableTask(CodecHandler codecHandler, AacFormatConfig encoder, int index, MediaCodec.BufferInfo info) {
        this.handler = codecHandler;
        this.index = index;
        this.info = info;
    }

    @Override
    public final void run() {
        EncoderOutputCallback encoderOutputCallback = this.handler.listener;
        if (encoderOutputCallback != null) {
            encoderOutputCallback.onOutputBuffer(this.index, this.info);
        }
    }
}
