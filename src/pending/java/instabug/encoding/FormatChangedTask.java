/*
 * Runnable that, when run, delivers a new MediaFormat to the CodecHandler's listener. It does
 * nothing if that listener is null, and the encoder constructor argument is not stored.
 */
package instabug.encoding;

import android.media.MediaFormat;

public final class FormatChangedTask implements Runnable {
    public final CodecHandler handler;
    public final MediaFormat format;

    public FormatChangedTask(CodecHandler codecHandler, AacFormatConfig encoder, MediaFormat format) {
        this.handler = codecHandler;
        this.format = format;
    }

    @Override
    public final void run() {
        EncoderOutputCallback encoderOutputCallback = this.handler.listener;
        if (encoderOutputCallback != null) {
            encoderOutputCallback.onFormatChanged(this.format);
        }
    }
}
