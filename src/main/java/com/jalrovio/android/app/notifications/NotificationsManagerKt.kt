package com.jalrovio.android.app.notifications
