package ly.img.android.pesdk.backend.model.config;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

/**
 * A color asset holding a single color value.
 */
public class ColorAsset extends AbstractAsset {
    /**
     * Required by Parcelable. It rebuilds assets through the Parcel constructor, so the read order
     * there must match writeToParcel.
     */
    public static final Creator<ColorAsset> CREATOR = new Creator<ColorAsset>() {
        @Override
        public ColorAsset createFromParcel(Parcel source) {
            return new ColorAsset(source);
        }

        @Override
        public ColorAsset[] newArray(int size) {
            return new ColorAsset[size];
        }
    };
    /**
     * The color of the asset
     */
    public final int color;

    /**
     * Creates a new ColorAsset based on a rgba value
     *
     * @param r Red
     * @param g Green
     * @param b Blue
     * @param a Alpha
     */
    public ColorAsset(@IntRange(from = 0x0, to = 0xFF) int r,
                      @IntRange(from = 0x0, to = 0xFF) int g,
                      @IntRange(from = 0x0, to = 0xFF) int b,
                      @IntRange(from = 0x0, to = 0xFF) int a) {
        this(Color.argb(a, r, g, b));
    }

    /**
     * Creates a new ColorAsset based on a rgb value
     *
     * @param r Red
     * @param g Green
     * @param b Blue
     * @param a Alpha
     */
    public ColorAsset(@IntRange(from = 0x0, to = 0xFF) int r,
                      @IntRange(from = 0x0, to = 0xFF) int g,
                      @IntRange(from = 0x0, to = 0xFF) int b,
                      @FloatRange(from = 0, to = 1f) float a) {
        // Alpha is scaled to 0..255 and rounded half up. For example, a = 0.5 gives 127.5, which
        // rounds to 128.
        this(Color.argb(Math.round(a * 255f), r, g, b));
    }

    /**
     * Creates a new ColorAsset based on a rgba value
     *
     * @param r Red
     * @param g Green
     * @param b Blue
     * @param a Alpha
     */
    public ColorAsset(@FloatRange(from = 0, to = 1f) float r,
                      @FloatRange(from = 0, to = 1f) float g,
                      @FloatRange(from = 0, to = 1f) float b,
                      @FloatRange(from = 0, to = 1f) float a) {
        // Each float channel is scaled and rounded the same way. For example, r = 1, g = 0.5, b =
        // 0 gives 255, 128, 0.
        this(Color.argb(Math.round(a * 255f), Math.round(r * 255f), Math.round(g * 255f), Math.round(b * 255f)));
    }

    /**
     * Creates a new ColorAsset based on a color `value`
     *
     * @param color The color of the asset
     */
    public ColorAsset(@ColorInt int color) {
        // The id is built from the channels, so equal colors get equal ids. For example, opaque
        // red 0xFFFF0000 gives "color_rgba_255_0_0_255".
        super("color_rgba_" + Color.red(color) + "_" + Color.green(color) + "_" + Color.blue(color) + '_' + Color.alpha(color));
        this.color = color;
    }

    public ColorAsset(Parcel parcel) {
        super(parcel);
        // Reads the color after the superclass fields, in the same order writeToParcel writes
        // them.
        this.color = parcel.readInt();
    }

    /**
     * Current color value
     *
     * @return The color
     */
    public int getColor() {
        return color;
    }

    @Override
    public final Class<? extends AbstractAsset> getConfigType() {
        return ColorAsset.class;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match, so a subclass instance never equals a ColorAsset.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ColorAsset that = (ColorAsset) o;

        return color == that.color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.color);
    }
}
