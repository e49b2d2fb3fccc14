package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * The {@link ImgLyUILinearContainer} is base class for all ui {@link LinearLayout}s in this sdk.
 *
 */
abstract public class ImgLyUILinearContainer extends LinearLayout implements StateHandlerContext {
    /**
     * This is the state handler of the current context
     */
    public StateHandler stateHandler = getStateHandler();

    /**
     * Use this density for eg. for padding in code.
     */
    protected float uiDensity = getResources().getDisplayMetrics().density;

    public ImgLyUILinearContainer(Context context) {
        this(context, null);
    }

    public ImgLyUILinearContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * stateHandler and uiDensity are already set here, because their initializers run right after
     * super(). Subclass constructors can rely on both.
     */
    public ImgLyUILinearContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public StateHandler getStateHandler() {
        // As in ImgLyUIFrameContainer, a missing handler is rethrown as a RuntimeException.
        // Outside edit mode, construction fails when no handler is found.
        if (stateHandler == null) {
            try {
                if (isInEditMode()) {
                    stateHandler = new StateHandler(getContext());
                } else {
                    stateHandler = StateHandler.findInViewContext(getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return stateHandler;
    }

    public void onAttachedToUI(StateHandler stateHandler) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hook comes first, then registration. Detach reverses this: it unregisters before
        // onDetachedFromUI.
        onAttachedToUI(stateHandler);
        stateHandler.registerSettingsEventListener(this);
    }

    public void onDetachedFromUI(StateHandler stateHandler) {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stateHandler.unregisterSettingsEventListener(this);
        onDetachedFromUI(stateHandler);
    }
}
