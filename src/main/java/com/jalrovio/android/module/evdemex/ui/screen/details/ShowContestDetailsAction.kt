package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.runtime.MutableState

/**
 * Only ever sets expanded to true, so nothing here collapses the section.
 */
internal class ShowContestDetailsAction(private val expanded: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    expanded.value = true
  }
}
