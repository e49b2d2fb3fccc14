/*
 * Abstract FrameLayout base that ties the view to a StateHandler from its Context and keeps that
 * handler's EditorShowState. A field initializer resolves the handler right after the FrameLayout
 * constructor returns, so the constructor body can read the show state from it. On attach, the
 * onAttachedToUI hook runs before the view registers for settings events. On detach, the view
 * unregisters before onDetachedFromUI runs.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * The {@link ImgLyUIFrameContainer} is base class for all ui {@link FrameLayout}s in this sdk.
 *
 */
abstract public class ImgLyUIFrameContainer extends FrameLayout implements StateHandlerContext {
    /**
     * Use this density for eg. for padding in code.
     */
    protected float uiDensity = 1f;

    /**
     * This is the state handler of the current context
     */
    public StateHandler stateHandler = getStateHandler();

    /**
     * This show state is loaded
     */
    protected EditorShowState showState;

    public ImgLyUIFrameContainer(Context context) {
        this(context, null);
    }

    public ImgLyUIFrameContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUIFrameContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Replaces the 1f start value with the display density, e.g. 2.0 where one dp is two
        // pixels.
        uiDensity = getResources().getDisplayMetrics().density;
        showState = stateHandler.getStateModel(EditorShowState.class);
    }

    @Override
    public StateHandler getStateHandler() {
        // Only the first call resolves the handler, and later calls return the cached field. In
        // edit mode, as in a layout preview, a fresh StateHandler is built instead of searched
        // for.
        if (stateHandler == null) {
            if (isInEditMode()) {
                stateHandler = new StateHandler(getContext());
            } else {
                try {
                    stateHandler = StateHandler.findInViewContext(getContext());
                } catch (StateHandler.StateHandlerNotFoundException e) {
                    // The exception is rethrown unchecked, so construction fails when the Context
                    // supplies no handler.
                    throw new RuntimeException(e);
                }
            }
        }
        return stateHandler;
    }

    @CallSuper
    public void onAttachedToUI(StateHandler stateHandler) {
    }

    @Override
    @CallSuper
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttachedToUI(stateHandler);
        stateHandler.registerSettingsEventListener(this);
    }

    @CallSuper
    public void onDetachedFromUI(StateHandler stateHandler) {
    }

    @Override
    @CallSuper
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stateHandler.unregisterSettingsEventListener(this);
        onDetachedFromUI(stateHandler);
    }
}
