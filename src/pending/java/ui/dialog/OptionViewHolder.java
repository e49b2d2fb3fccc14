/*
 * Holds the four views of one prompt option row, each looked up once by id. findViewById returns
 * null for an id the row lacks, hence every field is nullable; a mismatched view type makes the
 * cast throw.
 */
package ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.instabug.library.R;

public final class OptionViewHolder {

    @Nullable
    public final View container;
    @Nullable
    public final ImageView icon;
    @Nullable
    public final TextView description;
    @Nullable
    public final TextView title;

    public OptionViewHolder(View view) {
        this.container = view.findViewById(R.id.instabug_prompt_option_container);
        this.icon = (ImageView) view.findViewById(R.id.instabug_prompt_option_icon);
        this.title = (TextView) view.findViewById(R.id.instabug_prompt_option_title);
        this.description = (TextView) view.findViewById(R.id.instabug_prompt_option_description);
    }
}
