package com.jalrovio.android.module.stream.mediaplayer.service
