package app.migration

import com.instabug.library.internal.storage.cache.CacheManager
import com.instabug.library.migration.j_2
import io.reactivexport.ObservableEmitter
import io.reactivexport.ObservableOnSubscribe
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS

/**
 * Holds [owner] and serves either as a subscription that invalidates all caches and then emits
 * the owning migration, or as a DFS neighbour lookup over Java analogues of supertypes.
 */
class CacheMigrationSubscriber(@JvmField val owner: Any?) :
    ObservableOnSubscribe<j_2>, DFS.Neighbors<ClassDescriptor> {

    override fun getNeighbors(current: ClassDescriptor): Iterable<ClassDescriptor> {
        // Here owner must be a JvmBuiltInsCustomizer, while subscribe needs a j_2, so one instance
        // serves only one role.
        val customizer = owner as JvmBuiltInsCustomizer
        // Supertypes without a class descriptor, or with no analogue from customizer.a, are
        // skipped.
        val analogues = current.typeConstructor.supertypes.mapNotNull {
            (it.constructor.declarationDescriptor?.original as? ClassDescriptor)?.let { descriptor ->
                customizer.a(descriptor)
            }
        }
        return analogues
    }

    override fun subscribe(emitter: ObservableEmitter<j_2>) {
        // Caches are cleared before the owner is emitted. If clearing throws, nothing is emitted.
        CacheManager.getInstance().invalidateAllCaches()
        emitter.onNext(owner as j_2)
        emitter.onComplete()
    }

}
