/*
 * Makes the given views visible when an animation starts, then on its end hides those left almost
 * fully transparent, so fade-in and fade-out animations can share one listener.
 */
package ly.img.android.pesdk.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class SetVisibilityAfterAnimation extends AnimatorListenerAdapter {
  public final View[] views;

  public SetVisibilityAfterAnimation(View... views) {
    this.views = views;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    super.onAnimationCancel(animation);
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    for (View view : views) {
      // Alpha below 0.01 counts as faded out; INVISIBLE still keeps the view's layout space.
      if (view.getAlpha() < 0.01f) {
        view.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onAnimationStart(Animator animation) {
    super.onAnimationStart(animation);
    for (View view : views) {
      view.setVisibility(View.VISIBLE);
    }

  }

}
