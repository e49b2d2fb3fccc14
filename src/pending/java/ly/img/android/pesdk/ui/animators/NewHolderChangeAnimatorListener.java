/*
 * Listens to the animation of the incoming view in an item change and reports its start and end to
 * the item animator, flagging the holder as the new one with false.
 */
package ly.img.android.pesdk.ui.animators;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public final class NewHolderChangeAnimatorListener extends BaseItemAnimator.ViewAnimatorListenerAdapter {

  public final BaseItemAnimator itemAnimator;
  public final BaseItemAnimator.ChangeInfo changeInfo;
  public final ViewPropertyAnimatorCompat viewAnimator;
  public final View itemView;

  public NewHolderChangeAnimatorListener(BaseItemAnimator itemAnimator,
                                         BaseItemAnimator.ChangeInfo changeInfo,
                                         ViewPropertyAnimatorCompat viewAnimator,
                                         View itemView) {
    this.itemAnimator = itemAnimator;
    this.changeInfo = changeInfo;
    this.viewAnimator = viewAnimator;
    this.itemView = itemView;
  }

  @Override
  public void onAnimationStart(View view) {
    itemAnimator.dispatchChangeStarting(changeInfo.newHolder, false);
  }

  @Override
  public void onAnimationEnd(View view) {
    // Clears the listener before anything else so it does not fire again on the reused view
    // animator, then resets the item view to full alpha and zero translation so a recycled view
    // starts clean.
    viewAnimator.setListener(null);
    ViewCompat.setAlpha(itemView, 1);
    ViewCompat.setTranslationX(itemView, 0);
    ViewCompat.setTranslationY(itemView, 0);
    // The holder is reported finished and dropped from changeAnimations before
    // dispatchFinishedWhenDone runs, so that check no longer counts this change as running.
    itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
    itemAnimator.changeAnimations.remove(changeInfo.newHolder);
    itemAnimator.dispatchFinishedWhenDone();
  }
}
