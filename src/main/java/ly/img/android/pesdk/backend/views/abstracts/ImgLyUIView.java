/*
 * Abstract View base that, unlike the layout containers, tolerates a missing StateHandler: a
 * failed lookup is only printed, the field stays null, and the lifecycle methods null-check it
 * before use. The EditorShowState is fetched on attach rather than in the constructor, and
 * isAttached records whether the view is in a window. Subclasses extend the @CallSuper hooks and
 * can request an overlay redraw through postInvalidateUi.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * The {@link ImgLyUIView} is base class for all ui {@link View}s in this sdk.
 *
 */
abstract public class ImgLyUIView extends View implements StateHandlerContext {
    /**
     * Set before the attach hook runs and cleared before the detach hook runs, so both hooks see
     * the new value.
     */
    protected boolean isAttached = false;
    /**
     * This is the state handler of the current context
     */
    public StateHandler stateHandler = null;
    /**
     * Use this density for eg. for padding in code.
     */
    protected float uiDensity;
    /**
     * This show state is loaded
     */
    protected EditorShowState showState;

    public ImgLyUIView(Context context) {
        this(context, null);
    }

    public ImgLyUIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ImgLyUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // May stay null outside edit mode, since getStateHandler does not throw when no handler is
        // found.
        stateHandler = getStateHandler();
        uiDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    @AnyThread
    final public StateHandler getStateHandler() {
        if (stateHandler == null) {
            try {
                if (isInEditMode()) {
                    stateHandler = new StateHandler(getContext());
                } else {
                    stateHandler = StateHandler.findInViewContext(getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                // The error is only printed and null is returned. Because the field stays null,
                // the next call retries the lookup.
                e.printStackTrace();
            }
        }
        return stateHandler;
    }

    @CallSuper
    public void onAttachedToUI(StateHandler stateHandler) {
        if (stateHandler != null) {
            // showState stays null until the view has been attached with a handler.
            showState = stateHandler.getStateModel(EditorShowState.class);
        }
    }

    @Override
    @CallSuper
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        onAttachedToUI(stateHandler);
        if (stateHandler != null) {
            stateHandler.registerSettingsEventListener(this);
        }
    }

    @CallSuper
    public void onDetachedFromUI(StateHandler stateHandler) {
    }

    @Override
    @CallSuper
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        if (stateHandler != null) {
            stateHandler.unregisterSettingsEventListener(this);
        }
        onDetachedFromUI(stateHandler);
    }

    @CallSuper
    public void onDrawUI(Canvas canvas) {

    }

    @AnyThread
    public void postInvalidateUi() {
        // Requires showState, so onAttachedToUI must first have run with a non-null handler. It
        // redraws the shared UI overlay rather than invalidating this view.
        showState.triggerUiOverlayRedraw();
    }
}
