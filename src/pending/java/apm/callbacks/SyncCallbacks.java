/*
 * Reacts to the end of a network request and to the end of an initial screenshot capture, using
 * the one object passed to the constructor. On success and on a rate-limit failure, the target is
 * cast to c_2, zero or the reported period is written through its members, and its d method is
 * called last. Any other failure only passes the throwable's message to a.b. The screenshot
 * callbacks hand the captured Uri to f_2.e, or null when capture fails.
 */
package apm.callbacks;

import android.net.Uri;

import com.instabug.apm.configuration.j_2;
import com.instabug.apm.di.a_2;
import com.instabug.apm.sync.c_2;
import com.instabug.library.core.InitialScreenshotHelper;
import com.instabug.library.invocation.f_2;
import com.instabug.library.networkv2.RateLimitedException;
import com.instabug.library.networkv2.RequestResponse;
import com.instabug.library.networkv2.request.Request;

/**
 * The SyncCallbacks class is a final class that implements the Request.Callbacks and
 * InitialScreenshotCapturingListener interfaces. It has a public final Object field called target.
 */
public final class SyncCallbacks implements Request.Callbacks,
        InitialScreenshotHelper.InitialScreenshotCapturingListener {
    /**
     * Held as Object. The request callbacks cast it to c_2, so it must be one when they run, or
     * they throw ClassCastException.
     */
    public final Object target;

    public SyncCallbacks(Object target) {
        this.target = target;
    }

    @Override
    public void onSucceeded(Object result) {
        c_2 packageTimesContent = (c_2) target;
        RequestResponse response = (RequestResponse) result;

        // Zero is written through both c and b before the configuration step, so both are set by
        // the time d is called.
        packageTimesContent.c.a(0);
        packageTimesContent.b.d(0L);

        // a_2.j may return null, in which case only q is skipped and d still runs.
        j_2 apmConfig = a_2.j();
        if (apmConfig != null) {
            apmConfig.q();
        }
        packageTimesContent.d();
    }

    @Override
    public void onFailed(Object result) {
        Throwable throwable = (Throwable) result;
        if (throwable instanceof RateLimitedException) {
            // Rate limited: store the period, report the limit and reset the counter before rescheduling
            c_2 packageTimesContent = (c_2) target;
            RateLimitedException rateLimitedException = (RateLimitedException) throwable;
            // The period comes from the exception itself and is stored through b.e before the
            // message is reported.
            packageTimesContent.b.e(rateLimitedException.getPeriod());
            packageTimesContent.a.a(String.format("You've reached the maximum number of requests in %s. You can read more about our rate limiting policy at this link: https://docs.instabug.com/docs/rate-limits",
                    "APM"));
            packageTimesContent.c.a(0);
            // d is reached only on success or on a rate limit. Other failures stop after
            // reporting.
            packageTimesContent.d();
        } else if (throwable != null && throwable.getMessage() != null) {
            ((c_2) target).a.b(throwable.getMessage());
        }
    }

    @Override
    public void onScreenshotCapturedSuccessfully(Uri uri) {
        // f_2.e is called on both outcomes, so it always receives either the new Uri or null.
        f_2.e(uri);
    }

    @Override
    public void onScreenshotCapturingFailed(Throwable e) {
        f_2.e(null);
    }
}
