/*
 * Names the two sizes a text field can take: LARGE and SMALL.
 */
package com.jalrovio.android.module.common.ui.component

enum class TextFieldSize           { LARGE, SMALL }
