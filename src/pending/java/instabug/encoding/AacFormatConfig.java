/*
 * Supplies the audio MediaFormat for an encoder: AAC ("audio/mp4a-latm") at 44100 Hz, 2 channels,
 * profile value 1 and 80000 bit/s. The superclass receives the config's a field.
 */
package instabug.encoding;

import android.media.MediaFormat;

public final class AacFormatConfig extends EmailAddressChangeHandler {

    public final com.instabug.library.internal.video.customencoding.a_2 encoderConfig;

    public AacFormatConfig(com.instabug.library.internal.video.customencoding.a_2 encoderConfig) {
        super(encoderConfig.a);
        this.encoderConfig = encoderConfig;
    }

    @Override
    public final MediaFormat createFormat() {
        // The format values below are fixed, so nothing read from the config changes them.
        this.encoderConfig.getClass();
        MediaFormat createAudioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        createAudioFormat.setInteger("aac-profile", 1);
        createAudioFormat.setInteger("bitrate", 80000);
        return createAudioFormat;
    }
}
