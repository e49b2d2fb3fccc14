/*
 * Builds a column-major 4x4 transform matrix from translation, quaternion rotation and per-axis
 * scale, as one flat FloatArray.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview.rendering

import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model.Quaternion
import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model.Vector3

object RenderingHelper {

    /**
     * The rotation formulas hold only for a unit quaternion. Entries 3, 7 and 11 stay 0 from
     * initialization.
     */
    fun transform(translation: Vector3, rotation: Quaternion, scale: Vector3 = Vector3(1f, 1f, 1f)): FloatArray {
        val result = FloatArray(4 * 4)

        // Each column of the rotation block is multiplied by one scale component. For example, the
        // identity quaternion (w=1) with scale (2,2,2) gives diagonal 2, 2, 2.
        result[0] = (1f - 2f * rotation.y * rotation.y - 2 * rotation.z * rotation.z) * scale.x
        result[4] = (2f * rotation.x * rotation.y - 2f * rotation.w * rotation.z) * scale.y
        result[8] = (2f * rotation.x * rotation.z + 2f * rotation.w * rotation.y) * scale.z

        result[1] = (2f * rotation.x * rotation.y + 2f * rotation.w * rotation.z) * scale.x
        result[5] = (1f - 2f * rotation.x * rotation.x - 2f * rotation.z * rotation.z) * scale.y
        result[9] = (2f * rotation.y * rotation.z - 2f * rotation.w * rotation.x) * scale.z

        result[2] = (2f * rotation.x * rotation.z - 2f * rotation.w * rotation.y) * scale.x
        result[6] = (2f * rotation.y * rotation.z + 2f * rotation.w * rotation.x) * scale.y
        result[10] = (1f - 2f * rotation.x * rotation.x - 2f * rotation.y * rotation.y) * scale.z

        // Translation fills the last column, so points are scaled, then rotated, then moved.
        result[12] = translation.x
        result[13] = translation.y
        result[14] = translation.z

        result[15] = 1f

        return result
    }
}
