package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.pesdk.utils.Is;

/**
 * A crop aspect asset.
 * Use it to initialize your own crop format object.
 */
public class CropAspectAsset extends AbstractAsset {

    /**
     * The id of free crop mode
     */
    public static final String FREE_CROP_ID = "imgly_crop_free";
    /**
     * The id of mask crop mode
     */
    public static final String MASK_CROP_ID = "imgly_crop_1_1_mask";
    /**
     * The id of reset mode
     */
    public static final String RESET_CROP_ID = "imgly_crop_reset";
    /**
     * Resolved once, when the class is initialized. Later instances all copy this value unless a
     * color is passed in.
     */
    @ColorInt
    public static final int defaultCropMaskColor = PESDK.getAppResource().getColor(R.color.imgly_crop_mask_color);

    /**
     * The free crop asset
     */
    public static final CropAspectAsset FREE_CROP = new CropAspectAsset();

    /**
     * Creator class for Parcel interface
     */
    public static final Creator<CropAspectAsset> CREATOR = new Creator<CropAspectAsset>() {
        @Override
        public CropAspectAsset createFromParcel(Parcel source) {
            return new CropAspectAsset(source);
        }

        @Override
        public CropAspectAsset[] newArray(int size) {
            return new CropAspectAsset[size];
        }
    };

    public final boolean exportCropMask;
    public final int cropWidth;
    public final int cropHeight;
    public final BigDecimal aspect;
    public final boolean hasFixedSize;
    public final int cropMaskColor;
    public final float cropMaskCornerRadius;
    public final boolean maskedCrop;

    /**
     * Creates a new CropAspectAsset of a free crop aspect
     */
    public CropAspectAsset() {
        // A free crop has a null aspect and -1 sizes. The -1 sizes make hasSpecificSize() false.
        super(FREE_CROP_ID);
        this.aspect = null;
        this.cropWidth = -1;
        this.cropHeight = -1;
        this.hasFixedSize = false;
        this.exportCropMask = false;
        this.cropMaskColor = defaultCropMaskColor;
        this.cropMaskCornerRadius = 0.5f;
        maskedCrop = false;
    }

    /**
     * Creates a new CropAspectAsset with an specific crop <code>width</code> and <code>height</code>.
     * If <code>hasFixedSize</code> is <code>true</code> the width and height will be fixed in the UI.
     * Otherwise you will get a ui which allows you to resize the crop.
     *
     * @param assetIdentifier Identifier of the Asset for UI
     * @param width           Crop width
     * @param height          Crop height
     * @param hasFixedSize    Defines if the UI should allow resizing of the crop area
     */

    public CropAspectAsset(String assetIdentifier, int width, int height, boolean hasFixedSize) {
        super(assetIdentifier);
        // The ratio is kept to 7 significant digits. For example, 16/9 gives 1.777778. A height of
        // 0 throws ArithmeticException.
        this.aspect = new BigDecimal(width).divide(new BigDecimal(height), MathContext.DECIMAL32);
        this.cropWidth = width;
        this.cropHeight = height;
        this.hasFixedSize = hasFixedSize;
        this.exportCropMask = false;
        this.cropMaskColor = defaultCropMaskColor;
        this.cropMaskCornerRadius = 0.5f;
        // Only this constructor and the free-crop one leave maskedCrop false. Every longer
        // constructor sets it true, whatever exportCropMask is.
        maskedCrop = false;
    }

    /**
     * Creates a new CropAspectAsset with an specific crop <code>width</code> and <code>height</code>.
     * If <code>hasFixedSize</code> is <code>true</code> the width and height will be fixed in the UI.
     * Otherwise you will get a ui which allows you to resize the crop, if {@link #exportCropMask}
     * is true, set no fixed size
     *
     * @param assetIdentifier Identifier of the Asset for UI
     * @param width           Crop width
     * @param height          Crop height
     * @param hasFixedSize    Defines if the UI should allow resizing of the crop area
     * @param exportCropMask  Export crop as a masked image.
     */

    public CropAspectAsset(String assetIdentifier, int width, int height, boolean hasFixedSize, boolean exportCropMask) {
        super(assetIdentifier);
        this.aspect = new BigDecimal(width).divide(new BigDecimal(height), MathContext.DECIMAL32);
        this.cropWidth = width;
        this.cropHeight = height;
        this.hasFixedSize = hasFixedSize;
        this.exportCropMask = exportCropMask;
        this.cropMaskColor = defaultCropMaskColor;
        this.cropMaskCornerRadius = 0.5f;
        // maskedCrop is true here even when exportCropMask is false.
        maskedCrop = true;
    }

    /**
     * Creates a new CropAspectAsset with an specific crop <code>width</code> and <code>height</code>.
     * If <code>hasFixedSize</code> is <code>true</code> the width and height will be fixed in the UI.
     * Otherwise you will get a ui which allows you to resize the crop, if {@link #exportCropMask}
     * is true, set no fixed size, additionally
     *
     * @param assetIdentifier Identifier of the Asset for UI
     * @param width           Crop width
     * @param height          Crop height
     * @param hasFixedSize    Defines if the UI should allow resizing of the crop area
     * @param exportCropMask  Export crop as a masked image.
     * @param cropMaskColor   Crop Mask color
     */
    public CropAspectAsset(String assetIdentifier, int width, int height, boolean hasFixedSize, boolean exportCropMask, @ColorInt int cropMaskColor) {
        super(assetIdentifier);
        this.aspect = new BigDecimal(width).divide(new BigDecimal(height), MathContext.DECIMAL32);
        this.cropWidth = width;
        this.cropHeight = height;
        this.hasFixedSize = hasFixedSize;
        this.exportCropMask = exportCropMask;
        this.cropMaskColor = cropMaskColor;
        this.cropMaskCornerRadius = 0.5f;
        maskedCrop = true;
    }

    /**
     * Creates a new CropAspectAsset with an specific crop <code>width</code> and <code>height</code>.
     * If <code>hasFixedSize</code> is <code>true</code> the width and height will be fixed in the UI.
     * Otherwise you will get a ui which allows you to resize the crop, if {@link #exportCropMask}
     * is true, set no fixed size, additionally
     *
     * @param assetIdentifier       Identifier of the Asset for UI
     * @param width                 Crop width
     * @param height                Crop height
     * @param hasFixedSize          Defines if the UI should allow resizing of the crop area
     * @param exportCropMask        Export crop as a masked image.
     * @param cropMaskColor         Crop Mask color
     * @param cropMaskCornerRadius  Corner radius value for the masked crop.
     */
    public CropAspectAsset(
            String assetIdentifier,
            int width,
            int height,
            boolean hasFixedSize,
            boolean exportCropMask,
            @ColorInt int cropMaskColor,
            float cropMaskCornerRadius) {
        super(assetIdentifier);
        // This is the only constructor that takes the corner radius. The others fix it at 0.5.
        this.aspect = new BigDecimal(width).divide(new BigDecimal(height), MathContext.DECIMAL32);
        this.cropWidth = width;
        this.cropHeight = height;
        this.hasFixedSize = hasFixedSize;
        this.exportCropMask = exportCropMask;
        this.cropMaskColor = cropMaskColor;
        this.cropMaskCornerRadius = cropMaskCornerRadius;
        maskedCrop = true;
    }

    /**
     * Constructor to read out the parcel
     *
     * @param source The source parcel
     */
    public CropAspectAsset(Parcel source) {
        super(source);
        // Fields are read in exactly the order writeToParcel writes them. Reordering either side
        // corrupts every field after the change.
        this.aspect = (BigDecimal) source.readSerializable();
        this.cropWidth = source.readInt();
        this.cropHeight = source.readInt();
        this.hasFixedSize = source.readByte() != 0;
        this.exportCropMask = source.readByte() != 0;
        this.cropMaskColor = source.readInt();
        this.cropMaskCornerRadius = source.readFloat();
        maskedCrop = source.readByte() != 0;
    }

    /**
     * Returns the aspect.
     * If no aspect set the crop is free to change.
     *
     * @return Crop Aspect
     */
    public BigDecimal getAspect() {
        // A free crop reports ZERO here, never null. Use isFreeCrop() to tell it apart from a real
        // aspect.
        return this.aspect == null ? BigDecimal.ZERO : this.aspect;
    }

    /**
     * Returns true if the current aspect is free to change.
     *
     * @return free aspect
     */
    public boolean isFreeCrop() {
        return aspect == null;
    }

    @Override
    public final Class<? extends AbstractAsset> getConfigType() {
        return CropAspectAsset.class;
    }

    @Override
    public int hashCode() {
        // Only aspect and sizes feed the hash. The mask fields and flags do not change it.
        int result = aspect != null ? aspect.hashCode() : 0;
        result = 31 * result + cropWidth;
        result = 31 * result + cropHeight;
        return result;
    }

    /**
     * Checks if this has the same aspect ratio.
     *
     * @param aspect an other crop aspect
     * @return crop has the same aspect
     */
    public boolean hasEqualAspect(@Nullable final CropAspectAsset aspect) {
        // The same instance counts as equal at once, and a null argument gives false. Both
        // aspects are read through getAspect(), so a free crop compares as ZERO.
        return this == aspect || aspect != null &&
                Is.value(aspect.getAspect()).equal(this.getAspect());
    }

    /**
     * Returns if the crop has a specific constant size.
     *
     * @return has specific constant size
     */
    public boolean hasSpecificSize() {
        // Only the -1 sentinel means "no size". A width or height of 0 still counts as specific.
        return cropWidth > -1 && cropHeight > -1;
    }

    /**
     * Should export a crop mask for that crop.
     *
     * @return if export crop mask
     */
    public boolean shouldExportCropMask() {
        return exportCropMask;
    }

    /**
     * The specific or related width.
     *
     * @return Crop width
     */
    public int getCropWidth() {
        return cropWidth;
    }

    /**
     * The specific or related height.
     *
     * @return Crop height
     */
    public int getCropHeight() {
        return cropHeight;
    }

    /**
     * Returns if the ui should allow to resize the crop area.
     *
     * @return fixed size
     */
    public boolean isHasFixedSize() {
        return hasFixedSize;
    }

    /**
     * Returns the Color of the Mask
     *
     * @return The Color of the Mask
     */
    public int getCropMaskColor() {
        return cropMaskColor;
    }

    /**
     * Returns the Corner Radius of the Mask
     *
     * @return The Corner Radius of the Mask
     */
    public float getCropMaskCornerRadius() {
        return cropMaskCornerRadius;
    }

    public boolean isMaskedCrop() {
        return maskedCrop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeSerializable also carries a null aspect, so a free crop stays free after
        // unparceling.
        dest.writeSerializable(this.aspect);
        dest.writeInt(this.cropWidth);
        dest.writeInt(this.cropHeight);
        dest.writeByte(this.hasFixedSize ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exportCropMask ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cropMaskColor);
        dest.writeFloat(this.cropMaskCornerRadius);
        dest.writeByte(this.maskedCrop ? (byte) 1 : (byte) 0);
    }
}
