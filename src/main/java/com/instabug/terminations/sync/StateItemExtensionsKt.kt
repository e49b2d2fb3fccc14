package com.instabug.terminations.sync

import com.instabug.library.model.State.StateItem

// File level extension functions for StateItem class.

internal fun StateItem<*>.key(): String? = key

/**
 * Returns the item's value as is. It may be null, so callers must check for it.
 */
internal fun StateItem<*>.value(): Any? = value
