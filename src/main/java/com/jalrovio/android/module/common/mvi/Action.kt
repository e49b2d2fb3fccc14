package com.jalrovio.android.module.common.mvi

/**
 * An action to a [Presenter] that changes the [State] using its [Presenter.reduce] mechanism
 */
interface Action
