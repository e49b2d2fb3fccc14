/*
 * Shows an icon button that saves the edit when the open panel is the ground tool and accepts the
 * open tool otherwise, by notifying the UiStateMenu. Attaching to a window finds the StateHandler
 * from the view's context, registers this view for its @OnEvent methods and caches the menu.
 * Detaching undoes both. Clicks and tool-change events read the cached menu and do nothing until
 * an attach has succeeded.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.MainThread;

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class AcceptButton extends ImageSourceView implements View.OnClickListener {

    /**
     * Icon for a non-ground tool, where a click sends accept.
     */
    public final ImageSource confirmImageSource = ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_confirm);

    /**
     * Default icon set by every constructor, because on the ground tool a click sends save.
     */
    public final ImageSource saveImageSource = ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_save_compat);
    /**
     * Null before attach, after detach or when no StateHandler is found; onClick and onToolChanged
     * check it first.
     */
    public UiStateMenu stateMenu;

    public AcceptButton(Context context) {
        super(context);
        setImageSource(saveImageSource);
        setOnClickListener(this);
    }

    public AcceptButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageSource(saveImageSource);
        setOnClickListener(this);
    }

    public AcceptButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageSource(saveImageSource);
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
            // Without a StateHandler, stateMenu stays null and the button ignores clicks and tool
            // changes.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (this.stateMenu != null) {
            // Example: if the current panel id equals the ground tool id, save is sent; any other
            // panel id sends accept.
            if (this.stateMenu.getGroundToolId().equals(this.stateMenu.getCurrentPanelData().getId())) {
                this.stateMenu.notifySaveClicked();
            } else {
                this.stateMenu.notifyAcceptClicked();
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
        // Any click or delayed tool event after detach then does nothing.
        this.stateMenu = null;
    }

    @MainThread
    @OnEvent("LoadState.SOURCE_INFO")
    public void onImageBroken(LoadState loadState) {
        // INVISIBLE keeps the button's layout space.
        setVisibility(loadState.isSourceBroken() ? View.INVISIBLE : View.VISIBLE);
    }

    @MainThread
    @OnEvent(value = {"UiStateMenu.ENTER_TOOL", "UiStateMenu.LEAVE_TOOL", "UiStateMenu.LEAVE_AND_REVERT_TOOL"}, triggerDelay = 30)
    public void onToolChanged() {
        AbstractToolPanel tool = this.stateMenu != null ? this.stateMenu.getCurrentTool() : null;
        // With no current tool, or one that is not attached, visibility and icon are left
        // unchanged.
        if (tool != null && tool.isAttached()) {
            // GONE, so a tool that can't be accepted frees the button's space.
            setVisibility(tool.isAcceptable() ? View.VISIBLE : View.GONE);
            // This is the same ground-tool test as onClick, so the icon names the action a click
            // sends.
            if (this.stateMenu.getGroundToolId().equals(this.stateMenu.getCurrentPanelData().getId())) {
                setImageSource(this.saveImageSource);
            } else {
                setImageSource(this.confirmImageSource);
            }
        }
    }
}
