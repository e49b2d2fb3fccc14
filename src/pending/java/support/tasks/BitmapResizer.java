/*
 * Runnable that scales the bitmap in holder.f to a size derived from the two sizes the holder
 * stores and passes the result to holder.e.onBitmapReady.
 */
package support.tasks;

import com.instabug.library.util.BitmapUtils;

public final class BitmapResizer implements Runnable {

    public final com.instabug.library.util.b_2 holder;

    public BitmapResizer(com.instabug.library.util.b_2 holder) {
        this.holder = holder;
    }

    // Fits the bitmap into a 24x24 box, keeping its aspect ratio.
    @Override
    public final void run() {
        com.instabug.library.util.b_2 holder = this.holder;
        int width = holder.c;
        float[] scale = {24.0f, 24.0f};
        int height = holder.d;
        // Only the shorter side shrinks: width 48 and height 96 give a target of 12 by 24, while
        // equal sides keep 24 by 24.
        if (height > width) {
            scale[0] = (((float) width) / ((float) height)) * 24.0f;
        } else if (height < width) {
            scale[1] = (((float) height) / ((float) width)) * 24.0f;
        }
        holder.e.onBitmapReady(BitmapUtils.resizeBitmap(holder.f, scale[0], scale[1]));
    }
}
