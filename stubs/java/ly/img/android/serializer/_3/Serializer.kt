// Stand-ins for the editor SDK's settings serializer (served nowhere): the settings file in the shape the app reads
// (ImglySettings, processImglyJson): the source `image` and the `transform` and `trim` entries of `operations`.
package ly.img.android.serializer._3

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import org.json.JSONArray
import org.json.JSONObject

class IMGLYFileWriter(private val settingsList: SettingsList) {
    /**
     * The source's size (left out while unknown), the crop of TransformSettings relative to the source and, for a
     * video, the trim of TrimSettings in nanoseconds (an unspecified end is left out).
     */
    fun writeJsonAsString(): String {
        val video = settingsList.product == IMGLYProduct.VESDK
        val image = JSONObject().put("type", if (video) "video" else "image")
        val size = settingsList.getStateModel(LoadState::class.java).apply { if (!isSourceInfoReady) loadSourceInfo() }.sourceSize
        if (size.width > 0 && size.height > 0) image.put("width", size.width).put("height", size.height)

        val crop = settingsList.getSettingsModel(TransformSettings::class.java).currentRelativeCropRect
        val operations = JSONArray().put(operation("transform", JSONObject()
            .put("start", JSONObject().put("x", crop.left).put("y", crop.top))
            .put("end", JSONObject().put("x", crop.right).put("y", crop.bottom))))
        if (video) {
            val trim = settingsList.getSettingsModel(TrimSettings::class.java)
            val options = JSONObject().put("startTime", trim.startTimeValue)
            if (trim.endTimeValue > 0) options.put("endTime", trim.endTimeValue)
            operations.put(operation("trim", options))
        }
        return JSONObject().put("image", image).put("operations", operations).toString()
    }

    private fun operation(type: String, options: JSONObject) = JSONObject().put("type", type).put("options", options)
}

class IMGLYFileReader(private val settingsList: SettingsList) {
    /** Puts the file's crop into the list's TransformSettings and its trim into TrimSettings. */
    fun readJson(json: String) {
        val operations = JSONObject(json).optJSONArray("operations") ?: return
        for (index in 0 until operations.length()) {
            val operation = operations.getJSONObject(index)
            val options = operation.optJSONObject("options") ?: continue
            when (operation.optString("type")) {
                "transform" -> settingsList.getSettingsModel(TransformSettings::class.java).apply {
                    val start = options.getJSONObject("start")
                    val end = options.getJSONObject("end")
                    relativeCropRect = RelativeRectFast(
                        start.getDouble("x"), start.getDouble("y"), end.getDouble("x"), end.getDouble("y"), currentRelativeCropRect.sourceAspect
                    )
                }
                "trim" -> settingsList.getSettingsModel(TrimSettings::class.java).apply {
                    if (options.has("startTime")) startTimeValue = options.getLong("startTime")
                    if (options.has("endTime")) endTimeValue = options.getLong("endTime")
                }
            }
        }
    }
}
