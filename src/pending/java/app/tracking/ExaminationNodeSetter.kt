/*
 * Replaces resultRef.element with what e0_2.a returns for the current element, which may be null,
 * and the given i0_2.
 */
package app.tracking

import com.instabug.library.tracking.e0_2
import com.instabug.library.tracking.i0_2
import kotlin.Unit
import kotlin.jvm.internal.Ref

class ExaminationNodeSetter(
    val resultRef: Ref.ObjectRef<Any?>
) : (i0_2) -> Unit {
    override fun invoke(examinationNode: i0_2) {
        resultRef.element = e0_2.a(e0_2.a, resultRef.element as i0_2?, examinationNode)
    }
}
