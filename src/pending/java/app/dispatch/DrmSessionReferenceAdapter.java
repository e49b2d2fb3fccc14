/*
 * Implements three unrelated callback interfaces and hosts static string helpers: bundles become
 * TrackSelectionParameters, release does nothing, and task continuations are delegated to a static
 * FcmBroadcastProcessor method.
 */
package app.dispatch;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class DrmSessionReferenceAdapter implements DrmSessionManager.DrmSessionReference, Bundleable.Creator, Continuation {
    /**
     * The capacity only sizes the builder's first buffer and does not limit length; a negative
     * capacity throws NegativeArraySizeException.
     */
    public static String concatWithCapacity(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    /**
     * Mutates the caller's builder; e.g. a builder holding "x=" with 5 and ';' ends as, and
     * returns, "x=5;".
     */
    public static String appendIntAndChar(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendStringAndChar(StringBuilder builder, String value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The whole builder text, earlier content plus the suffix, becomes the value registered under
     * name.
     */
    public static void addAlgorithmFromBuilder(StringBuilder builder, String suffix, ConfigurableProvider provider, String name) {
        builder.append(suffix);
        provider.addAlgorithm(name, builder.toString());
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        return TrackSelectionParameters.fromBundle(bundle);
    }

    /**
     * Nothing is held, so releasing the reference has no effect.
     */
    @Override
    public void release() {
    }

    @Override
    public Object then(Task task) {
        return FcmBroadcastProcessor.c(task);
    }
}
