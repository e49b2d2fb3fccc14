// Stand-ins for the editor SDK's popups and small widgets (served nowhere): the popups are platform dialogs.
package ly.img.android.pesdk.ui.widgets

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import ly.img.android.pesdk.backend.decoder.ImageSource

/** Asks the user to confirm; the listener gets true for yes. */
class ConfirmPopupView(private val context: Context) {
    fun interface Listener {
        fun onConfirmPopupResult(accepted: Boolean)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener): ConfirmPopupView {
        this.listener = listener
        return this
    }

    fun show(anchor: View, title: String?, message: String?, ok: String?, cancel: String?): ConfirmPopupView {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(ok ?: context.getString(android.R.string.ok)) { _, _ -> listener?.onConfirmPopupResult(true) }
            .setNegativeButton(cancel ?: context.getString(android.R.string.cancel)) { _, _ -> listener?.onConfirmPopupResult(false) }
            .setOnDismissListener { shown.remove(anchor) }
            .show()
        shown[anchor] = dialog
        return this
    }

    companion object {
        private val shown = HashMap<View, AlertDialog>()

        /** Closes a popup shown over [anchor]; true when there was one. */
        @JvmStatic
        fun onBackPressed(anchor: View): Boolean = shown.remove(anchor)?.also { it.dismiss() } != null
    }
}

/** Tells the user of an error; the listener gets true when it is acknowledged. */
class ErrorPopupView(private val context: Context) {
    fun interface Listener {
        fun onErrorPopupResult(accepted: Boolean)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener): ErrorPopupView {
        this.listener = listener
        return this
    }

    fun show(title: String?, message: String?, anchor: View): ErrorPopupView {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onErrorPopupResult(true) }
            .show()
        return this
    }
}

/** Shows an [ImageSource]. */
open class ImageSourceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    fun setImageSource(source: ImageSource?) {
        source?.resourceId?.takeIf { it != 0 }?.let { setImageResource(it) } ?: source?.uri?.let { setImageURI(it) }
    }
}

/** One page of a tab bar. */
open class ImgLyTabContent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    class TitleDataSource(val title: String)

    var titleData: TitleDataSource? = null
}

/** The tab bar of the title bar: one tab per page of its content holder. */
open class ImgLyTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : android.widget.LinearLayout(context, attrs) {
    var tabContentHolder: ly.img.android.pesdk.ui.widgets.ImgLyTabContentHolder? = null
        private set

    fun setTabContentHolder(holder: ly.img.android.pesdk.ui.widgets.ImgLyTabContentHolder) {
        tabContentHolder = holder
        removeAllViews()
        for (title in holder.pageTitles) addView(android.widget.TextView(context).apply { text = title.title })
    }
}

/** The trim slider of the trim tool; it shows the video's time line and no frames. */
open class TrimSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun resetTimeView() {
        invalidate()
    }
}
