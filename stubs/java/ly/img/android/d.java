// Stand-in for the editor SDK's licence internals (served nowhere): a watermark state that disagrees with the licence.
package ly.img.android;

import android.content.Context;

public class d extends RuntimeException {
    public d(Context context) {
        super("The watermark state does not match the license.");
    }
}
