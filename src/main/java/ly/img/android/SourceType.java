package ly.img.android;

import android.net.Uri;

import androidx.annotation.WorkerThread;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;

/**
 * The SourceType can be used to check if a source is a image or video.
 */
public enum SourceType {

    /**
     * The SourceType.IMAGE represent a source of type still image.
     */
    IMAGE,
    /**
     * The SourceType.VIDEO represent a source of type video.
     */
    VIDEO,
    /**
     * The SourceType.UNKNOWN represent a source of type not readable.
     */
    UNKNOWN;


    /**
     * Use this to check if a uri is from the type {@link SourceType#IMAGE} or {@link SourceType#VIDEO}.
     * <p><i><b>Important:</b> Call this from a worker thread, not from the UI Thread.</i></p>
     * <p>
     * <p>A {@link SourceType#UNKNOWN} is returned for eg.</p>
     * <ul>
     * <li>if the uri exists but is not a image or a video.</li>
     * <li>if the uri is null.</li>
     * </ul>
     *
     * @param uri the source Uri.
     * @return the detected type.
     */
    @WorkerThread
    public static SourceType detectTypeSafe(Uri uri) {
        // Image decoding is tried first, so any source with a non-zero image size counts as IMAGE
        // and video is never probed.
        if (uri != null) {
            if (!ImageSource.create(uri).getSize().isZero()) {
                return IMAGE;
            }

            // A null format info or a zero size falls through to UNKNOWN, and so does a null uri.
            VideoSource.FormatInfo formatInfo = VideoSource.create(uri).fetchFormatInfo();
            if (formatInfo != null && !formatInfo.getSize().isZero()) {
                return VIDEO;
            }
        }

        return UNKNOWN;
    }
}
