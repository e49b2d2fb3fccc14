package ly.img.android.pesdk_mobile_ui_sprite_duration;

public final class R {
    public static final class Id {
        public static final int quickOptionList = 2131362680;
        public static final int rootView = 2131362697;
        public static final int trimSlider = 2131362935;
    }

    public static final class layout {
        public static final int imgly_panel_tool_sprite_duration = 2131558531;
    }

    public static final class string {
        public static final int vesdk_sprite_duration = 2131953086;
    }

    public static final class style {
        public static final int Imgly_PESDK_Editor_Panel_SpriteDuration = 2132017635;
        public static final int Imgly_PESDK_Editor_Panel_SpriteDuration_SmallOptionList = 2132017636;
        public static final int Imgly_PESDK_Editor_Panel_SpriteDuration_TrimSpriteSlider = 2132017637;
    }
}
