package ly.img.android.pesdk.backend.model.config;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Use this class to provide an initial text to the text tool
 */
public class TextStickerConfig implements Parcelable {
    /**
     * A shared default with empty text, centered alignment, the system font and transparent
     * colors.
     */
    public static final TextStickerConfig NO_CONFIG = new TextStickerConfig("", Paint.Align.CENTER, FontAsset.SYSTEM_FONT, Color.TRANSPARENT, Color.TRANSPARENT);
    public String text;
    public FontAsset font;
    public int color;
    public int backgroundColor;
    public Paint.Align align;

    /**
     * Simple text and style configuration
     *
     * @param text The initial text
     * @param font The initial text font
     * @param textColor The text color
     * @param backgroundColor The background color
     * @param align The initial text alignment
     */
    public TextStickerConfig(String text, Paint.Align align, FontAsset font, @ColorInt int textColor, @ColorInt int backgroundColor) {
        this.text = text;
        this.color = textColor;
        this.font = font;
        this.backgroundColor = backgroundColor;
        this.align = align;
    }

    /**
     * Simple text configuration
     * @param text The initial text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the text and Paint.Align
     * @param text The text to display
     * @param align The Paint.Align
     */
    public void setText(String text, Paint.Align align) {
        this.text = text;
        this.align = align;
    }

    /**
     * Load the font provided by the {@link FontAsset} synchronously.
     * This method may be time-consuming. It might be a good idea to call it in the background.
     */
    public boolean loadExternalFont() {
        // Does blocking IO when the font has an external URI. Returns true only if a copy was
        // made.
        return font.cacheExternalAsset();
    }

    public TextStickerConfig(Parcel in) {
        this.text = in.readString();
        this.font = in.readParcelable(FontAsset.class.getClassLoader());
        this.color = in.readInt();
        this.backgroundColor = in.readInt();
        int tmpAlign = in.readInt();
        // -1 stands for a null alignment. Other values are Paint.Align ordinals, so they depend on
        // that enum's order.
        this.align = tmpAlign == -1 ? null : Paint.Align.values()[tmpAlign];
    }

    /**
     * the font as {@link Typeface}
     * @return The Typeface for this text
     */
    @Nullable
    public Typeface getTypeface() {
        // With no font set, this falls back to DEFAULT instead of failing.
        if (font == null) {
            return Typeface.DEFAULT;
        }
        return font.getTypeface();
    }

    /**
     * @return The displayed text
     */
    public String getText() {
        return text;
    }

    /**
     * @return The alignment
     */
    public Paint.Align getAlign() {
        return align;
    }

    /**
     * Sets the alignment
     * @param align The Paint.Align attribute
     */
    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    /**
     * @return The text color
     */
    public int getColor() {
        return color;
    }

    /**
     * Sets the text color
     * @param color The text color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @return The font
     */
    public FontAsset getFont() {
        return font;
    }

    /**
     * @param font The font
     */
    public void setFont(FontAsset font) {
        this.font = font;
    }

    /**
     * @param backgroundColor The backgroundColor
     */
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * @return The backgroundColor
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeParcelable(this.font, flags);
        dest.writeInt(this.color);
        dest.writeInt(this.backgroundColor);
        // Writes -1 for null, matching the decoding in the Parcel constructor.
        dest.writeInt(this.align == null ? -1 : this.align.ordinal());
    }

    public static final Creator<TextStickerConfig> CREATOR = new Creator<TextStickerConfig>() {
        @Override
        public TextStickerConfig createFromParcel(Parcel source) {
            return new TextStickerConfig(source);
        }

        @Override
        public TextStickerConfig[] newArray(int size) {
            return new TextStickerConfig[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "TextStickerConfig{" +
                "text='" + text + '\'' +
                ", font=" + font +
                ", color=" + color +
                ", backgroundColor=" + backgroundColor +
                ", align=" + align + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal configs hash alike.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (font != null ? font.hashCode() : 0);
        result = 31 * result + color;
        result = 31 * result + backgroundColor;
        result = 31 * result + (align != null ? align.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TextStickerConfig that = (TextStickerConfig) o;

        if (color != that.color) return false;
        if (backgroundColor != that.backgroundColor) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        // Font equality is decided by FontAsset's equals, not by identity.
        if (font != null ? !font.equals(that.font) : that.font != null) return false;
        return align == that.align;

    }
}
