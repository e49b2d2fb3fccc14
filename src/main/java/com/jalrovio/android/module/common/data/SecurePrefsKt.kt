package com.jalrovio.android.module.common.data
