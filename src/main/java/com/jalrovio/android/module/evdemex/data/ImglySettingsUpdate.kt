package com.jalrovio.android.module.evdemex.data

class ImglySettingsUpdate(private val settingsJson: String) : suspend (VideoDetails) -> VideoDetails {

    override suspend fun invoke(details: VideoDetails): VideoDetails {
        // The settings JSON is stored in imglySettingsJson, and no other field changes.
        return details.copy(imglySettingsJson = settingsJson)
    }
}
