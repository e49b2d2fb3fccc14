/*
 * Cleans up when a MediaProjection stops. It releases the virtual display if there is one, rebinds
 * the image reader to the service's listener and unregisters itself. The Handler is created with
 * new Handler(), so the thread running onStop must have a Looper.
 */
package app.screenshot.listeners;

import android.annotation.SuppressLint;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;

import com.instabug.library.screenshot.ScreenshotCaptureService;
import com.instabug.library.screenshot.ScreenshotCaptureService$b;

public final class ProjectionCallback extends MediaProjection.Callback {

    public final ScreenshotCaptureService service;
    public final VirtualDisplay display;
    public final ImageReader reader;
    public final MediaProjection projection;

    public ProjectionCallback(ScreenshotCaptureService service, VirtualDisplay display, ImageReader reader, MediaProjection projection) {
        this.service = service;
        this.display = display;
        this.reader = reader;
        this.projection = projection;
    }

    @SuppressLint({"ERADICATE_PARAMETER_NOT_NULLABLE"})
    @Override
    public void onStop() {
        super.onStop();
        // display is null-checked before release, so a callback built without a virtual display
        // still runs the remaining steps.
        if (display != null) {
            display.release();
        }

        ScreenshotCaptureService$b imageListener = service.b;
        reader.setOnImageAvailableListener(imageListener,
                new Handler());

        // Unregistering removes this callback from the projection, so a later stop will not call
        // it again.
        projection.unregisterCallback(this);
    }
}
