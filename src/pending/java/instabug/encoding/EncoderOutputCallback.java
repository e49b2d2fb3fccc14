/*
 * Base type for encoder listeners: subclasses get output buffers and format changes, and must also
 * meet f_2's contract.
 */
package instabug.encoding;

import android.media.MediaCodec;
import android.media.MediaFormat;

public abstract class EncoderOutputCallback implements com.instabug.library.internal.video.customencoding.f_2 {
    public abstract void onOutputBuffer(int index, MediaCodec.BufferInfo bufferInfo);

    public abstract void onFormatChanged(MediaFormat mediaFormat);
}
