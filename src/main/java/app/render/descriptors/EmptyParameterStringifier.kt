/*
 * Parameter stringifier that renders every value parameter as an empty string.
 */
package app.render.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor

internal object EmptyParameterStringifier : (ValueParameterDescriptor) -> String {
    override fun invoke(p: ValueParameterDescriptor) =
        ""
}
