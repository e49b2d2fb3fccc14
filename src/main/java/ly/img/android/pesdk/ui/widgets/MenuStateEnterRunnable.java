/*
 * Holds a title bar so its menu-enter callback can be run as a ThreadUtils main-thread runnable,
 * one call per run.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Calls ImgLyTitleBar.onMenuStateEnter on the main thread.
 */
public final class MenuStateEnterRunnable extends ThreadUtils.MainThreadRunnable {
    public final ImgLyTitleBar titleBar;

    public MenuStateEnterRunnable(ImgLyTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void run() {
        titleBar.onMenuStateEnter();
    }
}
