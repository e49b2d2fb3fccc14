/*
 * Turns two drawable resources into bitmaps and submits them, under the
 * Instabug.setCustomBrandingImage API name, as a BrandingImagesRunnable.
 */
package instabug.runtime;

import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import app.branding.BrandingImagesRunnable;

import com.instabug.library.Instabug;
import com.instabug.library.apichecker.APIChecker;
import com.instabug.library.apichecker.VoidRunnable;

public final class BrandingImageSetter implements VoidRunnable {
    public final int darkImageRes;
    public final int lightImageRes;

    /**
     * The light resource is the first argument and the dark one the second, unlike the order of
     * the field declarations.
     */
    public BrandingImageSetter(int lightImageRes, int darkImageRes) {
        this.lightImageRes = lightImageRes;
        this.darkImageRes = darkImageRes;
    }


    @Override // com.instabug.library.apichecker.VoidRunnable
    public final void run() {
        // Each drawable is loaded with ContextCompat from the Instabug.c context and converted by
        // b_2.a. The light one is done first.
        Bitmap lightBitmap = com.instabug.library.annotation.utility.b_2.a(ContextCompat.getDrawable(Instabug.c, this.lightImageRes));
        Bitmap darkBitmap = com.instabug.library.annotation.utility.b_2.a(ContextCompat.getDrawable(Instabug.c, this.darkImageRes));
        // APIChecker runs the runnable with both bitmaps in light-then-dark order.
        APIChecker.checkAndRunInExecutor("Instabug.setCustomBrandingImage", new BrandingImagesRunnable(lightBitmap, darkBitmap));
    }
}
