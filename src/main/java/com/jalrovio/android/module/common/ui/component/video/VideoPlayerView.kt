package com.jalrovio.android.module.common.ui.component.video

interface VideoPlayerView {
    /**
     * Only two modes exist, so a `when` over ResizeMode must cover both.
     */
    enum class ResizeMode {
        FILL,
        CROP,
    }
}
