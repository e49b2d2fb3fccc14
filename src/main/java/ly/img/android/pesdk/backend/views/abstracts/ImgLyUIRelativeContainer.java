/*
 * Abstract RelativeLayout base that ties the view to a StateHandler from its Context and exposes
 * the display density for dp-based sizes. The constructors chain into the three-argument one,
 * which resolves both values after the RelativeLayout constructor and the field initializers have
 * run. On attach, the onAttachedToUI hook runs before the view registers for settings events. On
 * detach, the view unregisters before onDetachedFromUI runs.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * The {@link ImgLyUIRelativeContainer} is base class for all ui {@link RelativeLayout}s in this sdk.
 *
 */
abstract public class ImgLyUIRelativeContainer extends RelativeLayout implements StateHandlerContext {
    /**
     * This is the state handler of the current context
     */
    public StateHandler stateHandler = null;

    /**
     * Use this density for eg. for padding in code.
     */
    protected float uiDensity;

    public ImgLyUIRelativeContainer(Context context) {
        this(context, null);
    }

    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The handler is resolved here, at construction, because the attach and detach methods use
        // the field without a null check.
        stateHandler = getStateHandler();
        uiDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    public StateHandler getStateHandler() {
        // The null check caches the first result, so later calls skip the Context search. Edit
        // mode builds a fresh handler instead.
        if (stateHandler == null) {
            try {
                if (isInEditMode()) {
                    stateHandler = new StateHandler(getContext());
                } else {
                    stateHandler = StateHandler.findInViewContext(getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                // The exception is rethrown unchecked, so a view whose Context has no handler
                // fails during construction.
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
