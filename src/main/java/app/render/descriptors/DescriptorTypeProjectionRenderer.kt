/*
 * Turns a type projection into text with the given DescriptorRendererImpl. A star projection
 * becomes "*", and any other projection becomes its rendered type, prefixed by its variance unless
 * that is invariant.
 */
package app.render.descriptors

import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.Variance

internal class DescriptorTypeProjectionRenderer(val renderer: DescriptorRendererImpl) : (TypeProjection) -> String {
    override fun invoke(projection: TypeProjection): String {
        return if (projection.isStarProjection) "*" else {
            val type = projection.type
            val typeRepresentation = renderer.renderType(type)
            // The variance's string form becomes the prefix, followed by a space and then the
            // rendered type, such as List<String>.
            if (projection.projectionKind != Variance.INVARIANT) {
                "${projection.projectionKind} $typeRepresentation"
            } else {
                typeRepresentation
            }
        }
    }
}
