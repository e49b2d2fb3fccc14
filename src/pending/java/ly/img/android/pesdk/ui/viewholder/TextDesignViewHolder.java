/*
 * A list view holder that shows a text design thumbnail tinted with the theme's icon color and
 * passes clicks on to the adapter. The constructor builds the tint filter once, and bindData
 * applies it through a hardware layer on each bind.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.panels.item.TextDesignItem;
import ly.img.android.pesdk.ui.text_design.R;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

@Keep
public class TextDesignViewHolder extends DataSourceListAdapter.DataSourceViewHolder<TextDesignItem, Void> implements View.OnClickListener {

    @NonNull
    public final View contentHolder;
    @Nullable
    protected final ImageSourceView imageView;

    @Keep
    public TextDesignViewHolder(@NonNull View itemView) {
        super(itemView);
        // The image view may be absent from the layout, which is why bindData checks it for null.
        imageView = itemView.findViewById(R.id.image);
        contentHolder = itemView.findViewById(R.id.contentHolder);
        contentHolder.setOnClickListener(this);

        int theme = getStateHandler().getSettingsModel(UiConfigTheme.class).getTheme();
        TypedArray ta = itemView.getContext().obtainStyledAttributes(theme, new int[]{ly.img.android.pesdk.ui.R.attr.imgly_icon_color});
        int iconColor = ta.getColor(0, Color.WHITE);
        ta.recycle();

        ColorMatrix colorMatrix = new ColorMatrix();

        ColorMatrix colorScale = new ColorMatrix();
        // Turns the thumbnail grey first, so only its brightness reaches the tint.
        colorScale.setSaturation(0f);

        // Scales each channel by the icon color: white leaves plain grey, while pure red keeps the
        // grey level only in the red channel.
        ColorMatrix trans = new ColorMatrix(new float[]{
                Color.red(iconColor) / 255f, 0, 0, 0, 0,
                0, Color.green(iconColor) / 255f, 0, 0, 0,
                0, 0, Color.blue(iconColor) / 255f, 0, 0,
                0, 0, 0, Color.alpha(iconColor) / 255f, 0});

        colorScale.postConcat(trans);
        colorScale.postConcat(colorMatrix);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColorFilter(new ColorMatrixColorFilter(colorScale));
    }

    /**
     * Field initializers run before the constructor body, so paint already exists when the
     * constructor configures it.
     */
    private Paint paint = new Paint();

    @Override
    public void bindData(TextDesignItem item) {
        ImageSource reference = item.getThumbnailSource();
        if (imageView != null) {
            imageView.setImageSource(reference);
            // The layer paint's color filter tints everything the image view draws.
            imageView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }


    @Override
    public void onClick(View v) {
        // Selection is dispatched before the item-click callback.
        dispatchSelection();
        dispatchOnItemClick();
    }

    @Override
    public void setSelectedState(boolean state) {
        contentHolder.setSelected(state);
    }
}
