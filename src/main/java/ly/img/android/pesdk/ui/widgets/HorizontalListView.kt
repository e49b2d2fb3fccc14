/*
 * A horizontally scrolling RecyclerView that slows horizontal flings and handles only
 * single-pointer touches whose event time differs from a shared ignored time. On Android Q and
 * later it also marks its left and right system-gesture strips as exclusion zones. The init block
 * installs an empty adapter and a nested LinearLayoutManager whose layout-completed hook lets
 * scrollItemToVisibleArea wait until a layout has produced visible items. Entity scrolling looks
 * up positions through DataSourceListAdapter, and smooth scrolls use fixed-duration scrollers that
 * can also center the target.
 */
package ly.img.android.pesdk.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.MainThread
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUiRecyclerView
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceInterface
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.adapter.EmptyAdapter
import ly.img.android.pesdk.ui.animators.LeftToRightAnimator
import kotlin.math.min

/**
 * List adapter is [DataSourceListAdapter]
 */
open class HorizontalListView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : ImgLyUiRecyclerView(context, attrs, defStyle) {

  /**
   * Scales only the horizontal fling velocity, so 0.5 turns 4000 px/s into 2000 px/s, while
   * vertical velocity passes through unchanged.
   */
  var velocityMultiplier: Double = 0.5

  @Deprecated("Use HorizontalListView only with DataSourceListAdapter.")
  override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
    super.setAdapter(adapter)
  }

  override fun smoothScrollToPosition(position: Int) {
    smoothScrollToPosition(position, false)
  }

  /**
   * Smooth scrolls to [position]; if [toMiddle] is `true` the item is centered.
   */
  open fun smoothScrollToPosition(position: Int, toMiddle: Boolean) {
    // With toMiddle the target's center is aligned with the list's center; otherwise
    // LinearSmoothScroller's default snapping applies, with the same timing in both cases.
    val scroller: LinearSmoothScroller = if (toMiddle) {
      CenterSmoothScroller(context)
    } else {
      TimedSmoothScroller(context)
    }
    scroller.targetPosition = position
    layoutManager?.startSmoothScroll(scroller)
  }

  override fun fling(velocityX: Int, velocityY: Int): Boolean {
    return super.fling((velocityX * velocityMultiplier).toInt(), velocityY)
  }

  override fun onDetachedFromWindow() {
    // The adapter is dropped on detach, so after re-attaching the list shows nothing until an
    // adapter is set again.
    super.setAdapter(EmptyAdapter())
    super.onDetachedFromWindow()
  }

  /**
   * Index 0 holds the left-edge strip and index 1 the right; both rects are reused on every layout
   * instead of being reallocated.
   */
  private val gestureExclusionRects: List<Rect> = listOf(Rect(), Rect())
  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    super.onLayout(changed, l, t, r, b)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // Each strip is as wide as the matching system gesture inset and as tall as the view, so a
      // 48 px inset on a 1080 px wide view gives x 0 to 48 and 1032 to 1080.
      rootView
        .rootWindowInsets.systemGestureInsets.run {
          gestureExclusionRects.apply {
            get(0).set(0, 0, left, height)
            get(1).set(width - right, 0, width, height)
          }.also { systemGestureExclusionRects = it }
        }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(e: MotionEvent): Boolean {
    // Multi-touch events and the event matching ignoredEvent return false and never reach
    // RecyclerView's scrolling logic.
    return ignoredEvent != e.eventTime && e.pointerCount == 1 && super.onTouchEvent(e)
  }

  internal open class TimedSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    final override fun calculateTimeForScrolling(dx: Int): Int {
      // The distance is ignored except for its sign, so any positive dx is timed at 60 ms and zero
      // or negative dx at 5 ms. Being final, CenterSmoothScroller keeps the same timing.
      return if (dx < 1) 5 else 60
    }
  }

  internal class CenterSmoothScroller(context: Context?) : TimedSmoothScroller(context) {

    override fun calculateDtToFit(
      viewStart: Int,
      viewEnd: Int,
      boxStart: Int,
      boxEnd: Int,
      snapPreference: Int
    ): Int {
      // Gives the shift that puts the view's center on the box's center, ignoring snapPreference;
      // for a box 0..1000 and a view 100..300 it is 500 - 200 = 300.
      return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart)
    }
  }

  /**
   * It is assigned once in init, where it is also installed as the layout manager.
   */
  lateinit var linearLayoutManager: LinearLayoutManager
    private set

  init {
    super.setAdapter(EmptyAdapter())
    var animate = false
    if (attrs != null) {
      val a = context.theme
        .obtainStyledAttributes(attrs, R.styleable.HorizontalListView, defStyle, 0)
      animate = a.getBoolean(R.styleable.HorizontalListView_animateItems, false)
      a.recycle()
    }

    linearLayoutManager = LinearLayoutManager(getContext())
      .apply {
        orientation = RecyclerView.HORIZONTAL
        isItemPrefetchEnabled = true
        initialPrefetchItemCount = 0
      }
      .also { layoutManager = it }

    // The animateItems attribute decides this, and it defaults to off when no attributes are
    // given.
    setAnimated(animate)
  }

  open fun setAdapter(adapter: DataSourceListAdapter?) {
    super.setAdapter(adapter)
  }

  /**
   * ScrollTo [entity] to offset
   */
  open fun scrollItemToPositionWithOffset(entity: DataSourceInterface, offset: Int) {
    val adapter = adapter
    if (adapter is DataSourceListAdapter) {
      val position = adapter.getPosition(entity)
      linearLayoutManager.scrollToPositionWithOffset(position, offset)
    }
  }

  /**
   * ScrollTo [entity] to visible area. If [instant] is `true` scrolling animation is performs.
   */
  @MainThread
  @JvmOverloads
  open fun scrollItemToVisibleArea(
    entity: DataSourceInterface,
    instant: Boolean = false,
    scrollToNext: Boolean = true
  ) {
    val adapter = adapter
    if (adapter is DataSourceListAdapter) {
      val layout = linearLayoutManager
      val lastVisible = layout.findLastVisibleItemPosition()

      // A negative value means nothing is laid out yet, so the call is retried from the layout
      // manager's completion hook.
      if (lastVisible >= 0) {
        val position = adapter.getPosition(entity)
        if (instant) {
          // In this branch the entity's own position is smooth-scrolled into view.
          smoothScrollToPosition(position)
        } else {
          if (scrollToNext && childCount > 0) {
            // Targets the following item so the neighbour is revealed too, clamped to the last
            // index; for example, position 9 of 10 items stays 9.
            smoothScrollToPosition(min(position + 1, adapter.itemCount - 1))
          } else {
            val nextItem = min(position + 1, adapter.itemCount - 1)
            val firstVisible = layout.findFirstCompletelyVisibleItemPosition()
            val lastCompletelyVisible = layout.findLastCompletelyVisibleItemPosition()
            // Jumps without animation only when the next item is not completely visible, putting
            // it at the left edge.
            if (firstVisible > nextItem || nextItem > lastCompletelyVisible) {
              layout.scrollToPositionWithOffset(nextItem, 0)
            }
          }
        }
      } else {
        // The hook reruns the request and then clears itself, so later layouts do not scroll again
        // unless the retry finds the list still empty and registers again.
        layout.onComplete = object : OnComplete {
          override fun onLayoutCompleted(state: RecyclerView.State?) {
            scrollItemToVisibleArea(entity, instant, scrollToNext)
            linearLayoutManager.onComplete = null
          }
        }
      }
    }
  }

  fun setAnimated(animate: Boolean) {
    if (animate) {
      setFolderAnimator()
    } else {
      this.itemAnimator = null
    }
  }

  fun setFolderAnimator() {
    this.itemAnimator = LeftToRightAnimator().apply {
      addDuration = 300
      // A zero change duration lets content updates appear at once, while adds, moves and removes
      // animate for 300 ms.
      changeDuration = 0
      moveDuration = 300
      removeDuration = 300
    }
  }

  open fun unwrapViewHolder(viewHolder: RecyclerView.ViewHolder?): RecyclerView.ViewHolder? {
    val adapter = adapter
    return if (adapter is DataSourceListAdapter) {
      adapter.unwrapViewHolder(viewHolder)
    } else viewHolder
  }

  final override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
    super.setLayoutManager(layout)
  }

  interface OnComplete {
    fun onLayoutCompleted(state: RecyclerView.State?)
  }

  inner class LinearLayoutManager : androidx.recyclerview.widget.LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
      context, orientation, reverseLayout
    )

    constructor(
      context: Context?,
      attrs: AttributeSet?,
      defStyleAttr: Int,
      defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    var onComplete: OnComplete? = null

    override fun onLayoutCompleted(state: RecyclerView.State) {
      super.onLayoutCompleted(state)
      // The listener runs after the base layout has finished and may set onComplete to null
      // itself.
      onComplete?.onLayoutCompleted(state)
    }
  }

  /**
   * ignoredEvent is shared by all instances, so one stored event time makes every
   * HorizontalListView refuse that touch.
   */
  companion object {
    /**
     * Event time of a touch event that is ignored.
     */
    @JvmField
    var ignoredEvent: Long = -1
  }
}
