// Stand-ins for the editor SDK's legacy text design layouts (served nowhere), kept for settings saved by older versions.
package ly.img.android.pesdk.backend.text_design.layout.legacy

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksLight
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine

class TextDesignBlocksLight_V3_5_0 : TextDesignBlocksLight {
    constructor() : super(ID, listOf("imgly_font_roboto_light"))
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val ID = "imgly_text_design_blocks_light_v3_5_0"
        @JvmField val CREATOR = object : Parcelable.Creator<TextDesignBlocksLight_V3_5_0> {
            override fun createFromParcel(source: Parcel) = TextDesignBlocksLight_V3_5_0(source)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignBlocksLight_V3_5_0>(size)
        }
    }
}

class TextDesignSunshine_V3_5_0 : TextDesignSunshine {
    constructor() : super(ID, listOf("imgly_font_hello_sunshine"))
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val ID = "imgly_text_design_sunshine_v3_5_0"
        @JvmField val CREATOR = object : Parcelable.Creator<TextDesignSunshine_V3_5_0> {
            override fun createFromParcel(source: Parcel) = TextDesignSunshine_V3_5_0(source)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignSunshine_V3_5_0>(size)
        }
    }
}
