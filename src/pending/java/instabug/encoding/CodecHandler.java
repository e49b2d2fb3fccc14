/*
 * An Android Handler bound to the given Looper that also carries an optional
 * EncoderOutputCallback. The encoding tasks read that callback when they run.
 */
package instabug.encoding;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CodecHandler extends Handler {

    @Nullable
    public final EncoderOutputCallback listener;

    public CodecHandler(@NonNull Looper looper, @Nullable EncoderOutputCallback listener) {
        super(looper);
        this.listener = listener;
    }
}
