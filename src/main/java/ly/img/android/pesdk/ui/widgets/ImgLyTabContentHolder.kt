/*
 * Shows one child view at a time as a tab page and slides between pages horizontally when the page
 * changes. Assigning page calls switchPage with the new and the previous index. Adding a child
 * reruns switchPage with -1 as the previous index, so only the current page stays shown. Children
 * are read through two index-based lists sized by childCount, one for the views and one for their
 * titles. tabListener is called at the end of every switchPage call, even when the index did not
 * change.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.UiThread
import ly.img.android.pesdk.backend.model.DelegateList
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import ly.img.android.pesdk.ui.widgets.ImgLyTabContent.TitleDataSource
import ly.img.android.pesdk.utils.AnimatorListener

/**
 * Renders one of its child views as a page of a tab interface.
 */
open class ImgLyTabContentHolder @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ImgLyUIRelativeContainer(context, attrs, defStyleAttr) {

  var tabListener: (() -> Unit)? = null

  /**
   * The setter passes the old value as lastIndex before storing the new one, so switchPage knows
   * which page to slide away from.
   */
  var page: Int = 0
    @UiThread
    get() = field
    @UiThread
    set(value) {
      switchPage(value, field)
      field = value
    }

  /**
   * Kept so that a page change started during a running slide can cancel that slide first.
   */
  private var pageAnimator: AnimatorSet? = null
  private val childViews = DelegateList(::pageCount, ::getChildAt)

  @Suppress("RemoveExplicitTypeArguments")
  val pageTitles = DelegateList<TitleDataSource>(::pageCount) { index ->
    (getChildAt(index) as? ImgLyTabContent)?.titleData ?: TitleDataSource("[Unknown]")
  }

  init {
    switchPage(0, -1)
  }

  val pageCount get() = childCount

  @SuppressLint("ObjectAnimatorBinding")
  @UiThread
  fun switchPage(index: Int, lastIndex: Int) {
    val activeView = childViews.getOrNull(index)
    val lastActiveView = childViews.getOrNull(lastIndex)

    // First ensure no more than the last and current  are active.
    // No need to finish animations.
    childViews.filter { view: View -> view != lastActiveView && view != activeView }
        ?.forEach { view: View -> view.visibility = View.GONE }

    if (index != lastIndex) {

      if (activeView != null && lastActiveView != null) {

        // We are now switching!
        val animation = AnimatorSet()
        pageAnimator?.cancel()
        pageAnimator = animation

        val w = width
        // The incoming page is only moved aside if it is hidden or already fully off-screen, so a
        // page left partly visible by a cancelled slide continues from where it stopped. For
        // example, going from page 0 to page 2 with a width of 1080 puts page 2 at 1080, and it
        // slides to 0 while page 0 slides to -1080.
        if (activeView.visibility == View.GONE || Math.abs(activeView.translationX) >= w - 1) {
          // Move the incoming page to the side it slides in from.
          activeView.translationX = (if (lastIndex >= index) -w else w).toFloat()
        }

        animation.playTogether(
            ObjectAnimator.ofFloat(lastActiveView, "translationX",
                lastActiveView.translationX,
                if (lastIndex < index) -w.toFloat() else w.toFloat()
            ),
            ObjectAnimator.ofFloat(activeView, "translationX", activeView.translationX, 0f)
        )

        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.duration = 500

        // The first callback shows the incoming page and the last one hides the outgoing page.
        animation.addListener(AnimatorListener({ activeView.visibility = View.VISIBLE }, {}, {}, {},
            { lastActiveView.visibility = View.GONE }))
        animation.start()

      } else {
        // Reached when either view is missing, such as with lastIndex -1, so the swap happens at
        // once without animation.
        lastActiveView?.visibility = View.GONE
        activeView?.visibility = View.VISIBLE
      }
    }

    tabListener?.invoke()
  }

  override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
    super.addView(child, index, params)
    switchPage(page, -1)
  }

  override fun addViewInLayout(
    child: View?,
    index: Int,
    params: ViewGroup.LayoutParams?,
    preventRequestLayout: Boolean
  ): Boolean {
    return super.addViewInLayout(child, index, params, preventRequestLayout).also {
      switchPage(page, -1)
    }
  }

  companion object
}
