package survey.announcement;

import androidx.annotation.Nullable;

import com.instabug.library.networkv2.request.Request;
import com.instabug.library.util.TimeUtils;
import com.instabug.survey.announcements.b_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback that passes the result of the announcements network request on to the listener.
 */
public final class AnnouncementRequestCallback implements Request.Callbacks<JSONObject, Throwable> {
    public final b_2 listener;

    public AnnouncementRequestCallback(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onSucceeded(@Nullable JSONObject response) {
        // Only JSONException is caught here. Any other exception from parsing or from the listener
        // goes on to the caller.
        try {
            // Pass the current time to the announcement settings.
            com.instabug.survey.announcements.settings.a_2.b().b(TimeUtils.currentTimeMillis());

            if (response != null) {
                // Parse the response and hand the result to the listener.
                listener.c(com.instabug.survey.announcements.models.a_2.a(response));
            } else {
                // A null response is reported to the listener as an error.
                listener.b(new NullPointerException("json response is null"));
            }
        } catch (JSONException e) {
            // Invalid JSON is reported to the listener instead of being thrown.
            listener.b(e);
        }
    }

    @Override
    public final void onFailed(Throwable error) {
        // The network request has failed, so we notify the listener about the error.
        listener.b(error);
    }
}
