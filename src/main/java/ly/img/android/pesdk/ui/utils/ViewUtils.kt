package ly.img.android.pesdk.ui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.utils.VectorUtils

object ViewUtils {

  /**
   * Shared scratch buffer that every call here overwrites. Read it right after filling it.
   */
  @JvmField
  val screenLocation = IntArray(2)

  @JvmStatic
  fun getOriginScreenViewY(view: View?) = view?.run {
    view.getLocationOnScreen(ViewUtils.screenLocation)

    // Subtracting translationY gives the screen Y the view would have without its translation. A
    // null view yields 0.
    return@run ViewUtils.screenLocation[1] - view.translationY
  } ?: 0F

  /**
   * This method calculates the visible display frame view. The visible display includes the view, the view is only
   * visible if it there is any part which is not under an user interface element (like Status Bar, Navigation bar,
   * Keyboard). This is useful to calculate the free space to put an other view in.
   *
   * @return an new Rect object with the Rect (absolute position, not relative to its parents) of the view
   */
  @SuppressLint("CheckResult")
  @JvmStatic
  fun obtainScreenVisibleDisplayFrame(view: View): Rect {
    // get screen info
    view.getLocationOnScreen(screenLocation)

    // create new Rect object
    val screenVisibleDisplayFrame = RectRecycler.obtain(
      screenLocation[0],
      screenLocation[1],
      screenLocation[0] + view.width,
      screenLocation[1] + view.height
    )

    // Pooled and returned at the end of this method. The returned rect is not recycled here; the
    // caller owns it.
    val tempRect = RectRecycler.obtain()
    // get UI visible info
    view.getWindowVisibleDisplayFrame(tempRect)

    // only copy the non-overlapping information
    screenVisibleDisplayFrame.intersect(tempRect)
    RectRecycler.recycle(tempRect)

    // If the rects do not overlap, Rect.intersect leaves the view's own bounds unchanged.
    return screenVisibleDisplayFrame
  }

  /**
   * This method sizes and moves [fullView] to the visible area of the [container],
   * without the vertical areas of the views in [withoutOverlap].
   */
  @JvmStatic
  fun setSizeToFreeContainerAreaWithoutOverlapping(
    fullView: View,
    container: View,
    vararg withoutOverlap: View?
  ) {
    val freeRect = obtainScreenVisibleDisplayFrame(container)
      .apply {
        // exclude the container padding
        left += container.paddingLeft
        // Padding is removed so the cuts apply to the content area. It is restored afterwards, so
        // the result keeps the padding.
        top += container.paddingTop
        right -= container.paddingRight
        bottom -= container.paddingBottom

        // remove the vertical areas of the given views
        withoutOverlap.forEach {
          if (it != null) {
            val y = getOriginScreenViewY(it)
            VectorUtils.cutVerticalIntersection(this, y, y + it.height)
          }
        }

        // add the container padding again
        left -= container.paddingLeft
        top -= container.paddingTop
        right += container.paddingRight
        bottom += container.paddingBottom
      }
    val screenVisibleDisplayFrame = obtainScreenVisibleDisplayFrame(fullView)

    val renderRect = RectRecycler.obtain(freeRect)

    fullView.layoutParams = fullView.layoutParams.apply {
      width = renderRect.width()
      height = renderRect.height()
    }
    // The offset moves the view from its visible frame to the free area. Example: free top 200 and
    // view top 80 give translationY 120.
    fullView.also { view ->
      view.translationX = (renderRect.left - screenVisibleDisplayFrame.left).toFloat() + view.translationX
      view.translationY = (renderRect.top - screenVisibleDisplayFrame.top).toFloat() + view.translationY
    }
  }

  /**
   * Each parent is passed to block before its children. Nested calls use the default, so recursion
   * always goes to full depth.
   */
  fun View.eachChild(recursive: Boolean = true, block: (View) -> Unit) {
    if (this is ViewGroup) {
      for (i in 0 until childCount) {
        val child: View = getChildAt(i)
        block(child)
        if (recursive) {
          child.eachChild(block = block)
        }
      }
    }
  }

  /**
   * Returns the first view with the given [id], searching from the parent of this view
   * up through the parent hierarchy.
   *
   * @param id the id of the view to find
   */
  fun View.findViewByIdInParent(id: Int): View? {
    val parent = this.parent as? View ?: return null
    // findViewById also matches the parent itself and every descendant. Climbing stops when the
    // parent is no longer a View.
    return parent.findViewById<View>(id) ?: if (parent !== this) {
      parent.findViewByIdInParent(id)
    } else null
  }

  fun View.hideKeyboard() {
    val inputMethodManager = PESDK.getAppSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
  }
}
