package com.jalrovio.android.module.common.mvi

/**
 * MVI: View State
 */
interface State
