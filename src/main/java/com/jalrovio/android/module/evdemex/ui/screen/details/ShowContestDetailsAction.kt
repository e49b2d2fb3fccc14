package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.runtime.MutableState

/**
 * Only ever sets visible to true, so nothing here hides the contest details.
 */
internal class ShowContestDetailsAction(private val visible: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    visible.value = true
  }
}
