/*
 * Mirrors the new-holder listener for the outgoing view of an item change, reporting start and end
 * to the item animator with the old holder and the flag true.
 */
package ly.img.android.pesdk.ui.animators;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public final class OldHolderChangeAnimatorListener extends BaseItemAnimator.ViewAnimatorListenerAdapter {

  public final BaseItemAnimator itemAnimator;
  public final BaseItemAnimator.ChangeInfo changeInfo;
  public final ViewPropertyAnimatorCompat viewAnimator;

  public OldHolderChangeAnimatorListener(BaseItemAnimator itemAnimator,
                                         BaseItemAnimator.ChangeInfo changeInfo,
                                         ViewPropertyAnimatorCompat viewAnimator) {
    this.itemAnimator = itemAnimator;
    this.changeInfo = changeInfo;
    this.viewAnimator = viewAnimator;
  }

  @Override
  public void onAnimationStart(View view) {
    itemAnimator.dispatchChangeStarting(changeInfo.oldHolder, true);
  }

  @Override
  public void onAnimationEnd(View view) {
    // Clears the listener first, then resets the view given to the callback to full alpha and no
    // offset so a recycled view does not keep the animated state.
    viewAnimator.setListener(null);
    ViewCompat.setAlpha(view, 1);
    ViewCompat.setTranslationX(view, 0);
    ViewCompat.setTranslationY(view, 0);
    itemAnimator.dispatchChangeFinished(changeInfo.oldHolder, true);
    // Removed from changeAnimations before dispatchFinishedWhenDone is called, so that check sees
    // this change as ended.
    itemAnimator.changeAnimations.remove(changeInfo.oldHolder);
    itemAnimator.dispatchFinishedWhenDone();
  }
}
