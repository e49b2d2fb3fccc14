/*
 * Adds nothing to CropAspectAsset; its constructors pass every argument to the full seven-argument
 * constructor, which sets maskedCrop to true, or to the parcel constructor.
 */
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;

import androidx.annotation.ColorInt;

public class MaskedCropAspectAsset extends CropAspectAsset {
    public MaskedCropAspectAsset(String assetIdentifier, int width, int height, boolean hasFixedSize, boolean exportCropMask, @ColorInt int cropMaskColor, float cropMaskCornerRadius) {
        super(assetIdentifier, width, height, hasFixedSize, exportCropMask, cropMaskColor, cropMaskCornerRadius);
    }

    /**
     * Constructor to read out the parcel
     *
     * @param source The source parcel
     */
    public MaskedCropAspectAsset(Parcel source) {
        // No fields are added, so the parcel holds only what CropAspectAsset writes and reads.
        super(source);
    }

}
