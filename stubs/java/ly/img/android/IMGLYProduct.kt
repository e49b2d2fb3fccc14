// Stand-in for the editor SDK's product enum (served nowhere); features go through the licence check.
package ly.img.android

enum class IMGLYProduct {
    UNKNOWN, PESDK, VESDK;

    fun hasFeature(feature: Feature): Boolean = when (this) {
        PESDK -> ly.img.android.PESDK.hasFeature(feature)
        VESDK -> ly.img.android.VESDK.hasFeature(feature)
        UNKNOWN -> false
    }

    /** Counts an edit against the product's licence. */
    fun saveEdit() = when (this) {
        PESDK -> ly.img.android.PESDK.saveEdit()
        VESDK -> ly.img.android.VESDK.saveEdit()
        UNKNOWN -> Unit
    }
}
