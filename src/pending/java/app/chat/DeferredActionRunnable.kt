/*
 * Runs one of two deferred actions picked by kind. Kind 0 logs and then shows a storage-permission
 * dialog for a fragment. Any other value destroys the old surface held by a texture view. The
 * target is cast to whatever type the chosen branch needs, so a target and kind that don't match
 * throw ClassCastException.
 */
package app.chat

import com.instabug.chat.R
import com.instabug.chat.ui.chat.g_2
import com.instabug.library.ui.custom.InstabugAlertDialog
import com.instabug.library.util.InstabugSDKLogger
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView

/**
 * Runnable that, depending on [kind], shows the storage permission rationale dialog
 * or destroys the old surface of an [ImgLyUITextureView].
 */
class DeferredActionRunnable(
        val target: Any,
        val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as g_2
                InstabugSDKLogger.v(
                        "IBG-BR",
                        "Showing storage permission rational dialog"
                )

                // Skips the dialog when there is no activity to host it, but the log line has
                // already been written.
                if (fragment.getActivity_2() != null) {
                    // The settings-labelled button is the negative one; the OK button gets no
                    // listener.
                    InstabugAlertDialog.Builder(fragment.getActivity_2()).setTitle(
                            fragment.getLocalizedString(R.string.instabug_str_alert_title_photos_permission)
                    )
                            .setMessage(
                                    fragment.getLocalizedString(R.string.instabug_str_alert_message_storage_permission)
                            )
                            .setNegativeButton(
                                    fragment.getLocalizedString(R.string.instabug_str_settings),
                                    OpenPermissionSettingsListener(fragment)
                            )
                            .setPositiveButton(fragment.getLocalizedString(R.string.instabug_str_ok), null)
                            .show()
                }
            }
            else -> {
                val target = target as ImgLyUITextureView
                target.h.destroyOldSurface()
            }
        }
    }
}
