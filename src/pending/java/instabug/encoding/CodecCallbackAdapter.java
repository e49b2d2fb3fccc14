/*
 * Forwards MediaCodec's asynchronous callbacks to the callback held by an
 * EmailAddressChangeHandler. Errors go to the callback's a method together with the encoder.
 * Output buffers and format changes go to EncoderOutputCallback's methods, while input-buffer
 * notices are not passed on. Each method reads the callback field when the event arrives and drops
 * the event if the field is null.
 */
package instabug.encoding;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

public final class CodecCallbackAdapter extends MediaCodec.Callback {

    public final EmailAddressChangeHandler encoder;

    public CodecCallbackAdapter(EmailAddressChangeHandler encoder) {
        this.encoder = encoder;
    }

    @Override
    public final void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException codecException) {
        EmailAddressChangeHandler encoder = this.encoder;
        com.instabug.library.internal.video.customencoding.f_2 listener = encoder.callback;
        if (listener != null) {
            // The encoder itself goes along with the exception, not the MediaCodec instance.
            listener.a(encoder, codecException);
        }
    }

    @Override
    public final void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int i) {
        EncoderOutputCallback encoderOutputCallback = this.encoder.callback;
        if (encoderOutputCallback != null) {
            // Only the callback is dereferenced here: the buffer index i is not passed on and no
            // input is queued.
            encoderOutputCallback.getClass();
        }
    }

    @Override
    public final void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int i, @NonNull MediaCodec.BufferInfo bufferInfo) {
        EncoderOutputCallback encoderOutputCallback = this.encoder.callback;
        if (encoderOutputCallback != null) {
            // The index and BufferInfo pass through unchanged.
            encoderOutputCallback.onOutputBuffer(i, bufferInfo);
        }
    }

    @Override
    public final void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {
        EncoderOutputCallback encoderOutputCallback = this.encoder.callback;
        if (encoderOutputCallback != null) {
            encoderOutputCallback.onFormatChanged(mediaFormat);
        }
    }
}
