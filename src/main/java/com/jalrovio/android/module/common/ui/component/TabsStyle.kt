/*
 * Lists the two tab styles callers can pick: FULL and LINE.
 */
package com.jalrovio.android.module.common.ui.component

enum class TabsStyle               { FULL, LINE }
