// Stand-in for the editor SDK's Kotlin helpers (served nowhere): a class of an optional module counts only when it can be loaded.
@file:JvmName("HelperKt")
package ly.img.android.pesdk.kotlin_extension

/** The class the supplier names, or null when its module is not in the build. */
fun skipIfNotExists(supplier: () -> Class<*>): Class<*>? = try {
    supplier()
} catch (e: NoClassDefFoundError) {
    null
}

/** The class named [className], or null when its module is not in the build. */
fun skipIfNotExists(className: String): Class<*>? = try {
    Class.forName(className)
} catch (e: ClassNotFoundException) {
    null
}
