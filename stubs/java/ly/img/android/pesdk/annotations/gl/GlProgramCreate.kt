// Stand-in for the editor SDK's GL program annotation (served nowhere).
package ly.img.android.pesdk.annotations.gl

@Retention(AnnotationRetention.SOURCE)
annotation class GlProgramCreate(val vertexShader: String = "", val fragmentShader: String = "", val isExternalTexture: Boolean = false)
