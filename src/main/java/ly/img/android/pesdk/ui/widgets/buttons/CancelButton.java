/*
 * Shows a cancel icon that notifies close on the ground tool and cancel on any other panel,
 * through the cached UiStateMenu. Attaching registers this view with the StateHandler found from
 * the context and caches the menu; detaching unregisters and clears it. Tool-change events decide
 * whether the button stays visible.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.MainThread;

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class CancelButton extends ImageSourceView implements View.OnClickListener {
    /**
     * Null before attach, after detach or when no StateHandler exists; onClick and onToolChanged
     * test it first.
     */
    public UiStateMenu stateMenu;

    public CancelButton(Context context) {
        super(context);
        // Each constructor builds its own cancel ImageSource, and nothing in this class changes
        // the icon afterwards.
        setImageSource(ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_cancel));
        setOnClickListener(this);
    }

    public CancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageSource(ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_cancel));
        setOnClickListener(this);
    }

    public CancelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageSource(ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_cancel));
        setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            StateHandler stateHandler = StateHandler.findInViewContext(getContext());

            stateHandler.registerSettingsEventListener(this);
            this.stateMenu = stateHandler.getStateModel(UiStateMenu.class);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            // The menu stays null, so clicks and tool events do nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (this.stateMenu != null) {
            // Example: on the ground tool a click notifies close; on any other panel it notifies
            // cancel; this button has no save path.
            if (this.stateMenu.getGroundToolId().equals(this.stateMenu.getCurrentPanelData().getId())) {
                this.stateMenu.notifyCloseClicked();
            } else {
                this.stateMenu.notifyCancelClicked();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            StateHandler.findInViewContext(getContext()).unregisterSettingsEventListener(this);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            e.printStackTrace();
        }
        // Dropping the menu makes later clicks and delayed tool events no-ops.
        this.stateMenu = null;
    }

    /**
     * Runs with a triggerDelay of 30 after a tool enter, leave or revert, and acts only on an
     * attached current tool.
     */
    @MainThread
    @OnEvent(value = {"UiStateMenu.ENTER_TOOL", "UiStateMenu.LEAVE_TOOL", "UiStateMenu.LEAVE_AND_REVERT_TOOL"}, triggerDelay = 30)
    public void onToolChanged() {
        AbstractToolPanel tool = this.stateMenu != null ? this.stateMenu.getCurrentTool() : null;
        if (tool != null && tool.isAttached()) {
            // Hidden only when the tool can't be cancelled and isn't the ground tool
            setVisibility((tool.isCancelable() || this.stateMenu.getCurrentPanelData().getId().equals(this.stateMenu.getGroundToolId())) ? View.VISIBLE : View.GONE);
        }
    }
}
