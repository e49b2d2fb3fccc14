/*
 * Cycles through LoremIpsumKt.a with a shared counter: counter 4 and size 3 give index 1.
 */
package app.placeholder

import androidx.compose.ui.tooling.preview.datasource.LoremIpsumKt
import kotlin.jvm.internal.Ref

class LoremIpsumSupplier(
    val counter: Ref.IntRef,
    val size: Int
) : () -> String {
    override fun invoke(): String = LoremIpsumKt.a[counter.element++ % size]
}
