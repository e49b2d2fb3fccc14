/*
 * Shows the current screen title in an action bar and animates between titles as tools are entered
 * and left, optionally switching to a tab bar tied to an ImgLyTabContentHolder. titleViews holds
 * the title views in order, and its last entry is the one on screen. onAttachedToUI must run
 * before setTitle: it links the tab holder named by the tabContent attribute and adds a hidden
 * placeholder title, which the first setTitle call reuses without animation. Each later call gets
 * a new view from obtainTitleView, and animateTitleChange fades and slides between the two views,
 * then drops the old one.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIFrameContainer
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.utils.ViewUtils
import ly.img.android.pesdk.utils.AnimatorListener

open class ImgLyTitleBar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
    ImgLyUIFrameContainer(context, attrs, defStyleAttr) {

  private var tabContentHolder     : ImgLyTabContentHolder? = null

  /**
   * Lazy, so stateHandler is not read while the view is being constructed.
   */
  private val uiState      by lazy { stateHandler.getStateModel(UiState::class.java) }
  private val menuState    by lazy { stateHandler.getStateModel(UiStateMenu::class.java) }

  private val inflater: LayoutInflater = ImgLyActivity.createStyledInflater(context, defStyleAttr)
  private val titleViews = ArrayList<View>()
  /**
   * True until the first setTitle call, which fills the placeholder from onAttachedToUI instead of
   * adding a view.
   */
  private var isFirstTitle = true

  private val titleBox: ViewGroup?
  private val tabBar: ImgLyTabBar?
  private val tabContentId: Int

  init {
    inflater.inflate(R.layout.imgly_widget_actionbar, this)
    titleBox = findViewById(R.id.actionBarTitleBox)
    tabBar = findViewById(R.id.tabBar)

    val typedStyleArray = context.theme.obtainStyledAttributes(attrs,
        R.styleable.ImgLyTitleBar, defStyleAttr, 0)
    tabContentId = typedStyleArray.getResourceId(R.styleable.ImgLyTitleBar_tabContent, 0)
    typedStyleArray.recycle()
  }

  fun setTitle(@StringRes strRes: Int, leave: Boolean, isRoot: Boolean) {
    setTitle(resources.getString(strRes), leave, isRoot)
  }

  fun setTitle(str: CharSequence?, leave: Boolean, isRoot: Boolean) {
    if (titleBox == null) return

    // Throws on an empty list, so onAttachedToUI must have added its placeholder before this runs.
    val oldView = titleViews[titleViews.size - 1]
    val newView = if (isFirstTitle) {
      isFirstTitle = false
      oldView
    } else {
      obtainTitleView(isRoot)
    }

    (newView as? TextView)?.text = str

    newView.visibility = View.VISIBLE
    if (oldView !== newView) {
      // Leaving a tool slides the titles upward, and entering a tool slides them downward.
      if (leave) {
        animateTitleChange(oldView, newView, Direction.BOTTOM_TO_TOP)
      } else {
        animateTitleChange(oldView, newView, Direction.TOP_TO_BOTTOM)
      }
    }
  }

  @MainThread
  @OnEvent("UiStateMenu.ENTER_TOOL")
  open fun onMenuStateEnter() {
    uiState.title?.let { setTitle(it.name, false, menuState.isRootTool()) }
  }

  @MainThread
  @OnEvent("UiStateMenu.LEAVE_TOOL",
      "UiStateMenu.LEAVE_AND_REVERT_TOOL")
  open fun onMenuStateLeave() {
    uiState.title?.let { setTitle(it.name, true, menuState.isRootTool()) }
  }

  /**
   * Returns the tab bar if [create] is set and a tab content holder is attached.
   * Otherwise inflates a new title view, adds it to the title box and returns it.
   */
  fun obtainTitleView(create: Boolean): View {
    val tabHolder = tabContentHolder
    // The tab bar is reused rather than inflated, so it can appear in titleViews more than once.
    if (create && tabBar != null && tabHolder != null) {
      titleViews.add(tabBar)
      tabBar.alpha = 1f
      return tabBar
    }
    val titleBox = titleBox
    if (titleBox == null) return TextView(context)

    val view = inflater.inflate(R.layout.imgly_widget_actionbar_title, titleBox, false) as TextView

    // Index 0 makes the new title the first child of the box, so it is drawn below the existing
    // children.
    titleBox.addView(view, 0)

    titleViews.add(view)
    return view
  }


  fun animateTitleChange(oldView: View, newView: View, direction: Direction) {
    val rate = height.toFloat()
    val animation = AnimatorSet()
    animation.playTogether(
        *when (direction) {
          Direction.TOP_TO_BOTTOM ->
            arrayOf(
                ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
                ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),
                ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, rate / 2),
                ObjectAnimator.ofFloat(newView, "translationY", -rate / 2, 0f)
            )
          Direction.BOTTOM_TO_TOP ->
            arrayOf(
                ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
                ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),

                ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, -rate / 2),
                ObjectAnimator.ofFloat(newView, "translationY", rate / 2, 0f)
            )
        }
    )

    // This is set after the animators are built, so the fade-in still targets the alpha the new
    // view had before, such as the 1 given to the tab bar.
    newView.alpha = 0f
    animation.addListener(AnimatorListener(ifDone = {
      titleViews.remove(oldView)

      if (oldView is TextView) {
        titleBox?.removeView(oldView)
      }
    }))

    animation.interpolator = AccelerateDecelerateInterpolator()
    animation.duration = 500
    animation.start()
  }

  override fun onAttachedToUI(stateHandler: StateHandler?) {
    super.onAttachedToUI(stateHandler)
    if (tabContentId != 0 && tabBar != null) {
      // Throws if the tabContent id finds no view or finds a view of another type.
      val tabContent = with(ViewUtils) { findViewByIdInParent(tabContentId) } as? ImgLyTabContentHolder
      if (tabContent != null) {
        tabContentHolder = tabContent
        tabBar.setTabContentHolder(tabContent)
        // Inserting at index 0 keeps the tab bar out of the last slot, which the placeholder added
        // next takes.
        titleViews.add(0, tabBar)
      } else {
        throw RuntimeException("Only ImgLyTabContentHolder is supported for as tabContent.")
      }
    }
    // The placeholder is the tab bar when a holder was linked, and otherwise an empty TextView. It
    // stays invisible until the first setTitle call.
    obtainTitleView(true).apply {
      if (this is TextView) {
        text = ""
      }
      visibility = View.INVISIBLE
    }
  }

  enum class Direction {
    TOP_TO_BOTTOM,
    BOTTOM_TO_TOP
  }

  companion object
}
