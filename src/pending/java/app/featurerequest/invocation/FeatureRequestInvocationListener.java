/*
 * Responds to a plugin prompt invocation by starting two activities from the stored context, one
 * after the other: first the Instabug dialog activity, built with null arguments and a true flag,
 * then the features request screen. The uri and params passed to onInvoke are never read.
 */
package app.featurerequest.invocation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.instabug.featuresrequest.ui.FeaturesRequestActivity;
import com.instabug.library.core.plugin.PluginPromptOption;
import com.instabug.library.invocation.invocationdialog.InstabugDialogActivity;

/**
 * Invocation listener implementation for the Feature Request SDK feature.
 */
public final class FeatureRequestInvocationListener implements PluginPromptOption.OnInvocationListener {

    public final Context context;

    public FeatureRequestInvocationListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onInvoke(@Nullable final Uri uri, final String... params) {
        // Start the invocation dialog activity first, then the features request screen.
        final Intent invocationIntent = InstabugDialogActivity.getIntent(
                context, null, null, null, true);
        context.startActivity(invocationIntent);

        final Intent intent = new Intent(context, FeaturesRequestActivity.class);
        // NEW_TASK lets this start succeed when the stored context is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
