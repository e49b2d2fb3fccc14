// Stand-ins for the editor SDK's annotations (served nowhere); the SDK's code generator read them.
package ly.img.android.pesdk.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class OnEvent(vararg val value: String, val ignoreReverts: Boolean = false, val doInitCall: Boolean = true, val triggerDelay: Int = 0)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class ImglyEvents(val inherit: Boolean = true)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class EventDispatcher

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class StateEvents(val inherit: Boolean = true)
