/*
 * Adapts DescriptorRendererImpl.renderType into a plain function from KotlinType to text.
 */
package app.render.descriptors

import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class KotlinTypeRenderer(val renderer: DescriptorRendererImpl) : (KotlinType) -> String {
    override fun invoke(type: KotlinType) = renderer.renderType(type)
}
