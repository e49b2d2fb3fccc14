package com.jalrovio.android.module.stream.data
