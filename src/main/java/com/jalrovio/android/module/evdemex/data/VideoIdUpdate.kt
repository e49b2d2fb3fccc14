package com.jalrovio.android.module.evdemex.data

class VideoIdUpdate(private val id: String) : suspend (VideoDetails) -> VideoDetails {

    override suspend fun invoke(details: VideoDetails): VideoDetails {
        // The id is stored in imglySettingsJson, and no other field changes.
        return details.copy(imglySettingsJson = id)
    }
}
