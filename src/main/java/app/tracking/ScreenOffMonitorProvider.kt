/*
 * Returns the screen-off event monitor from CoreServiceLocator, or null when there is no
 * application context; that context must be an Application.
 */
package app.tracking

import android.app.Application
import com.instabug.library.Instabug
import com.instabug.library.internal.servicelocator.CoreServiceLocator

object ScreenOffMonitorProvider : () -> Any? {
    override fun invoke(): Any? = Instabug.getApplicationContext()?.let { CoreServiceLocator.getScreenOffEventMonitor(it as Application) }
}
