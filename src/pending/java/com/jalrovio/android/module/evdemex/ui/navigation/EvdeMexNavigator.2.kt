package com.jalrovio.android.module.evdemex.ui.navigation
