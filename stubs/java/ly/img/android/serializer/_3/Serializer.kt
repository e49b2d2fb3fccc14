// Stand-ins for the editor SDK's settings serializer (served nowhere): settings values as JSON, by settings class and value index.
package ly.img.android.serializer._3

import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.NonPersistentWrapper
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import org.json.JSONArray
import org.json.JSONObject

private const val FORMAT = "imgly-settings/1"

class IMGLYFileWriter(private val settingsList: SettingsList) {
    /** The settings list's values that JSON can carry; other values are left out (null). */
    fun writeJsonAsString(): String {
        val root = JSONObject().put("format", FORMAT)
        val models = JSONObject()
        for ((type, model) in settingsList.asMap) {
            if (model !is ImglySettings) continue
            val values = JSONArray()
            for (dump in model.createValueDump()) values.put(toJson(dump))
            models.put(type.name, values)
        }
        return root.put("settings", models).toString()
    }

    private fun toJson(dump: Any?): Any = when (dump) {
        is NonPersistentWrapper.Value -> toJson(dump.value)
        is Number, is Boolean, is String -> dump
        is Enum<*> -> JSONObject().put("enum", dump.javaClass.name).put("name", dump.name)
        is android.net.Uri -> JSONObject().put("uri", dump.toString())
        is RelativeRectFast -> JSONObject().put("rect", JSONArray(listOf(dump.left, dump.top, dump.right, dump.bottom, dump.sourceAspect)))
        else -> JSONObject.NULL
    }
}

class IMGLYFileReader(private val settingsList: SettingsList) {
    /** Puts the values found in [json] into the settings list's models. */
    fun readJson(json: String) {
        val root = JSONObject(json)
        require(root.optString("format") == FORMAT) { "Not a settings file" }
        val models = root.getJSONObject("settings")
        for (name in models.keys()) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<out Settings<*>>
            val model = settingsList.getSettingsModel(type) as? ImglySettings ?: continue
            val values = models.getJSONArray(name)
            val size = model.createValueDump().size
            val dump = Array<Any?>(size) { index -> if (index < values.length()) fromJson(values.get(index)) else NonPersistentWrapper.Empty }
            model.restoreValueDump(dump)
        }
    }

    private fun fromJson(value: Any?): Any? = when {
        value == null || value == JSONObject.NULL -> NonPersistentWrapper.Empty
        value is JSONObject && value.has("enum") -> {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(value.getString("enum")) as Class<out Enum<*>>
            type.enumConstants.first { it.name == value.getString("name") }
        }
        value is JSONObject && value.has("uri") -> android.net.Uri.parse(value.getString("uri"))
        value is JSONObject && value.has("rect") -> value.getJSONArray("rect").let {
            RelativeRectFast(it.getDouble(0), it.getDouble(1), it.getDouble(2), it.getDouble(3), it.getDouble(4))
        }
        else -> value
    }
}
