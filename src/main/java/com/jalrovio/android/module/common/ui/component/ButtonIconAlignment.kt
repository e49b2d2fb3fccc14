/*
 * Two-value choice, START or END, for the side where a button's icon sits.
 */
package com.jalrovio.android.module.common.ui.component

enum class ButtonIconAlignment {

    START,
    END
}
