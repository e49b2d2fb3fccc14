/*
 * Concrete BringIntoViewChildModifier that adds nothing of its own and passes its default parent
 * to the base constructor. Requesters keep it in their child list.
 */
package ui.relocation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewChildModifier
import androidx.compose.foundation.relocation.BringIntoViewParent

@ExperimentalFoundationApi
class BringIntoViewChildModifierImpl(defaultParent: BringIntoViewParent) :
    BringIntoViewChildModifier(defaultParent)
