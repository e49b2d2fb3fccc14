/*
 * Shows a text button that shows the save string on the ground tool and the accept string on any
 * other tool, and sends the matching click to the UiStateMenu. Attaching finds the StateHandler
 * from the context, registers this view for its @OnEvent methods and caches the menu; detaching
 * unregisters and clears it. Until a menu is cached, clicks and tool events do nothing.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

public class AcceptTextButton extends AppCompatTextView implements View.OnClickListener {
    /**
     * String resource shown while a non-ground tool is open, where a click sends accept.
     */
    public final int acceptTextResId = R.string.pesdk_editor_accept;
    /**
     * Default text set by every constructor, matching the save that is sent from the ground tool.
     */
    public final int saveTextResId = R.string.pesdk_editor_save;
    /**
     * Null until a successful attach and again after detach; both handlers check it before use.
     */
    public UiStateMenu stateMenu;

    public AcceptTextButton(Context context) {
        super(context);
        setText(this.saveTextResId);
        setOnClickListener(this);
    }

    public AcceptTextButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setText(this.saveTextResId);
        setOnClickListener(this);
    }

    public AcceptTextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(this.saveTextResId);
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
            // The menu stays null, so the view keeps the save text from its constructor and
            // ignores clicks.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (this.stateMenu != null) {
            // Example: when the open panel's id equals the ground tool id, save is notified;
            // otherwise accept is notified.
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
        // Any click or delayed event after detach now finds no menu and does nothing.
        this.stateMenu = null;
    }

    @MainThread
    @OnEvent("LoadState.SOURCE_INFO")
    public void onImageBroken(LoadState loadState) {
        // INVISIBLE keeps the layout space.
        setVisibility(loadState.isSourceBroken() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Runs with a triggerDelay of 30 after a tool enter, leave or revert, and only acts on an
     * attached current tool.
     */
    @MainThread
    @OnEvent(value = {"UiStateMenu.ENTER_TOOL", "UiStateMenu.LEAVE_TOOL", "UiStateMenu.LEAVE_AND_REVERT_TOOL"}, triggerDelay = 30)
    public void onToolChanged() {
        AbstractToolPanel tool = this.stateMenu != null ? this.stateMenu.getCurrentTool() : null;
        if (tool != null && tool.isAttached()) {
            // GONE removes the button from layout.
            setVisibility(tool.isAcceptable() ? View.VISIBLE : View.GONE);
            // This is the same test as onClick, so the text names the action the next click will
            // send.
            if (this.stateMenu.getGroundToolId().equals(this.stateMenu.getCurrentPanelData().getId())) {
                setText(this.saveTextResId);
            } else {
                setText(this.acceptTextResId);
            }
        }
    }
}
