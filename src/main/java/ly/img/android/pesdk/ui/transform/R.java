package ly.img.android.pesdk.ui.transform;

public final class R {
    public static final class attr {
        public static final int fillColor = 2130969353;
        public static final int strokeColor = 2130970142;
    }

    public static final class color {
        public static final int imgly_crop_item_fill_color_states = 2131099862;
        public static final int imgly_crop_item_line_color_states = 2131099863;
    }

    public static final class dimen {
        public static final int transform_SliderBar_button_width = 2131166230;
        public static final int transform_SliderBar_height = 2131166231;
        public static final int transform_SliderBar_width = 2131166232;
    }

    public static final class drawable {
        public static final int imgly_icon_custom_crop = 2131231205;
        public static final int imgly_icon_horizontal_flip_transform = 2131231214;
        public static final int imgly_icon_rotate = 2131231284;
        public static final int imgly_icon_swap = 2131231291;
        public static final int imgly_icon_swap_active = 2131231292;
        public static final int imgly_icon_swap_normal = 2131231293;
    }

    public static final class id {
        public static final int aspectImage = 2131361902;
        public static final int buttonHorizontalFlip = 2131361947;
        public static final int buttonRotateCCW = 2131361949;
        public static final int contentHolder = 2131362016;
        public static final int icon = 2131362320;
        public static final int label = 2131362512;
        public static final int rootView = 2131362697;
        public static final int selected_shuffle = 2131362746;
        public static final int slider = 2131362770;
    }

    public static final class layout {
        public static final int imgly_list_item_crop = 2131558515;
        public static final int imgly_list_item_crop_mask = 2131558516;
        public static final int imgly_list_item_crop_toggle = 2131558517;
        public static final int imgly_panel_tool_transform = 2131558537;
    }

    public static final class string {
        public static final int pesdk_transform_button_circleCropMask = 2131952301;
        public static final int pesdk_transform_button_freeCrop = 2131952302;
        public static final int pesdk_transform_button_resetCrop = 2131952303;
        public static final int pesdk_transform_button_squareCrop = 2131952304;
        public static final int pesdk_transform_title_name = 2131952305;
    }

    public static final class style {
        public static final int Imgly_PESDK_Editor_Panel_Transform = 2132017688;
        public static final int Imgly_PESDK_Editor_Panel_Transform_Button_Flip = 2132017690;
        public static final int Imgly_PESDK_Editor_Panel_Transform_Button_Rotate = 2132017691;
        public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem = 2132017692;
        public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem_Border = 2132017693;
        public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem_Icon = 2132017694;
        public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem_Label = 2132017695;
        public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem_Overlay_Icon = 2132017697;
        public static final int Imgly_PESDK_Editor_Panel_Transform_Slider = 2132017698;
    }

    public static final class styleable {
        public static final int[] CropAspectView = {2130969353, 2130970142};
        public static final int CropAspectView_fillColor = 0;
        public static final int CropAspectView_strokeColor = 1;
    }
}
